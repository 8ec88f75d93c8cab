/*
 * Sends log entries to a remote logging service over HTTP and reads stored entries back. Each
 * public method runs on Dispatchers.IO, builds a URL from baseLink, API_VERSION and a
 * LogController route, and sends it through one shared ApiClient. Request bodies are serialized
 * with Gson, and each response body is parsed into a BaseResponse envelope whose data field
 * becomes the return value. Any exception is passed to ExceptionCatcher.print and turned into a
 * null result, so callers cannot tell a network failure from an empty payload.
 */
package ru.evsania.quality_module.logger

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.evsania.common_module.ApiClient
import ru.evsania.common_module.data.RequestData
import ru.evsania.common_module.data.RequestResultData
import ru.evsania.common_module.data.TypedRequestResultData
import ru.evsania.quality_module.ExceptionCatcher
import java.net.URLEncoder

/**
 * JvmOverloads produces an extra no-argument constructor for Java callers, which uses the default
 * baseLink.
 */
class ApiLogger @JvmOverloads constructor(val baseLink: String = "https://logs.example"){

    /**
     * Every request from this instance goes through this one client, built once with a connection
     * timeout setting of 10.
     */
    private val webClient: ApiClient = ApiClient.Builder().setTimeOutConnection(10).build()
    private val gson = Gson()

    /**
     * Convenience overload that turns the enum into its numeric id and delegates to
     * add(AddLogRequest?).
     */
    suspend fun add(level: LogLevel, project: String, userIdentifier: String, tag: String?,
                    message: String): Int? = withContext(Dispatchers.IO) {
        val dataToSend = AddLogRequest(level.id, project, userIdentifier, tag, message)
        return@withContext add(dataToSend)
    }

    /**
     * Posts one entry to the Add route and returns the Int in the envelope's data field. It also
     * returns null when the body has no data or when any step throws.
     */
    suspend fun add(data: AddLogRequest?): Int? = withContext(Dispatchers.IO) {
        return@withContext try {
            // The TypeToken gives Gson the nullable request type, so a null argument is still
            // serialized, as the JSON literal null.
            val bodyType = object : TypeToken<AddLogRequest?>() {}.type
            val json = gson.toJson(data, bodyType)
            // Строим запрос
            val requestData = RequestData.Builder()
                .url("${baseLink}/${API_VERSION}/LogController/Add")
                .post(json)
                .build()
            // Вызываем запрос
            val callResult = webClient.call(requestData, "add") // Если запрос выполнил
            // The body is parsed into the generic envelope. The HTTP code is stored alongside it
            // but is not checked before data is read.
            val resultType = object : TypeToken<BaseResponse<Int?>?>() {}.type
            val result = TypedRequestResultData(callResult.code,
                Gson().fromJson<BaseResponse<Int?>?>(callResult.body, resultType)
            )
            val responsObj = result.data
            return@withContext responsObj?.data
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            return@withContext null
        }
    }

    /**
     * Batch form of add. The whole list goes in one POST to the AddList route, and the envelope's
     * data is returned as a list of Ints.
     */
    suspend fun add(data: List<AddLogRequest>?): List<Int>? = withContext(Dispatchers.IO) {
        return@withContext try {
            val bodyType = object : TypeToken<List<AddLogRequest>?>() {}.type
            val json = gson.toJson(data, bodyType)
            // Строим запрос
            val requestData = RequestData.Builder()
                .url("${baseLink}/${API_VERSION}/LogController/AddList")
                .post(json)
                .build()
            // Вызываем запрос
            val callResult = webClient.call(requestData, "add") // Если запрос выполнил
            val resultType = object : TypeToken<BaseResponse<List<Int>?>?>() {}.type
            val result = TypedRequestResultData(callResult.code,
                Gson().fromJson<BaseResponse<List<Int>?>?>(callResult.body, resultType)
            )
            val responsObj = result.data
            return@withContext responsObj?.data
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            return@withContext null
        }
    }

    /**
     * The identifier is placed into the query string URL-encoded.
     */
    suspend fun getByUserIdentifier(userIdentifier: String?): List<LogInfo>? = withContext(Dispatchers.IO) {
        // The envelope's status, code and message are discarded here as well; only data reaches
        // the caller.
        return@withContext try {
            // Строим запрос
            val requestData = RequestData.Builder()
                .url("${baseLink}/${API_VERSION}/LogController/Get_ByUserIdentifier?userIdentifier=${userIdentifier?.let { URLEncoder.encode(it, "UTF-8") }}")
                .get()
                .build()
            // Вызываем запрос
            val callResult = webClient.call(requestData, "add") // Если запрос выполнил
            val resultType = object : TypeToken<BaseResponse<List<LogInfo>?>?>() {}.type
            val result = TypedRequestResultData(callResult.code,
                Gson().fromJson<BaseResponse<List<LogInfo>?>?>(callResult.body, resultType)
            )
            val responsObj = result.data
            return@withContext responsObj?.data
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            return@withContext null
        }
    }

    /**
     * Same flow as getByUserIdentifier, but against the Get_ByProject route, with the project
     * URL-encoded into the query string.
     */
    suspend fun getByUserProject(project: String?): List<LogInfo>? = withContext(Dispatchers.IO) {
        return@withContext try {
            // Строим запрос
            val requestData = RequestData.Builder()
                .url("${baseLink}/${API_VERSION}/LogController/Get_ByProject?project=${project?.let { URLEncoder.encode(it, "UTF-8") }}")
                .get()
                .build()
            // Вызываем запрос
            val callResult = webClient.call(requestData, "add") // Если запрос выполнил
            val resultType = object : TypeToken<BaseResponse<List<LogInfo>?>?>() {}.type
            val result = TypedRequestResultData(callResult.code,
                Gson().fromJson<BaseResponse<List<LogInfo>?>?>(callResult.body, resultType)
            )
            val responsObj = result.data
            return@withContext responsObj?.data
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            return@withContext null
        }
    }

    /**
     * The wrapper that every route returns. T is the payload type chosen by the TypeToken at each
     * call site.
     */
    private data class BaseResponse<T>(
        @SerializedName("status") val status: String,
        @SerializedName("code") val code: Int,
        @SerializedName("data") val data: T,
        @SerializedName("message") val message: String)

    /**
     * Outgoing wire format. The level field carries LogLevel.id rather than the enum name.
     */
    data class AddLogRequest(
        @SerializedName("level") val level: Int, // Уровень сообщения (1-Debug;2-Info;3-Warn;4-Error;5-Fatal)
        @SerializedName("project") val project: String, // Проект
        @SerializedName("userIdentifier") val userIdentifier: String, //Идентификатор пользователя (Рекомендуем использовать GUID)
        @SerializedName("tag") val tag: String?, // Таг лога
        @SerializedName("message") val message: String //Сообщение
    )

    /**
     * Incoming wire format. Compared with AddLogRequest, it adds the server-assigned id.
     */
    data class LogInfo(
        @SerializedName("id")                   val id : Int,
        @SerializedName("level")                val level : Int,
        @SerializedName("project")              val project : String,
        @SerializedName("userIdentifier")       val userIdentifier : String,
        @SerializedName("tag")                  val tag : String?,
        @SerializedName("message")              val message : String,
    )

    /**
     * The ids match the numeric levels in the AddLogRequest comment. Only id reaches the server,
     * so renaming a constant does not change the data sent.
     */
    enum class LogLevel(internal val id: Int) {
        Debug(1),
        Info(2),
        Warn(3),
        Error(4),
        Fatal(5)
    }

    companion object {
        /**
         * Inserted as the second path segment, for example <baseLink>/v1/LogController/Add.
         */
        const val API_VERSION = "v1"
    }

}
