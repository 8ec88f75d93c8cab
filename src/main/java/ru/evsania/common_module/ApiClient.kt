/*
 * Wraps an OkHttp client to run HTTP requests on the IO dispatcher and returns the status code and
 * body text, optionally logging each exchange through a pluggable formatter. Instances are
 * configured through the nested builder. The builder's values are copied into the client, and the
 * OkHttp client is rebuilt with the chosen timeouts. The typed call decodes the body with Gson.
 * The image helper fetches a body, decodes it from base64 and writes the bytes to a file.
 */
package ru.evsania.common_module

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import ru.evsania.common_module.data.RequestData
import ru.evsania.common_module.data.RequestResultData
import ru.evsania.common_module.data.TypedRequestResultData
import ru.evsania.common_module.data.log.RequestLogData
import ru.evsania.common_module.decoders.Base64Utils
import ru.evsania.common_module.interfaces.ApiLogFormat

class ApiClient {
    companion object {
        const val DEFAULT_USER_AGENT = "AndroidWebClient/0.13"
        internal val TAG = ApiClient::class.java.name
        internal val DEFAULT_LOG_FORMAT: ApiLogFormat = object : ApiLogFormat {
            override fun getLogFormat(data: RequestLogData): String {
                return "${data.method} [${data.url}] ${data.code} ${data.resultBody}"
            }
        }
    }
    private var _timeOutSeconds: Int = 60
    internal var _agent: String = DEFAULT_USER_AGENT
    internal var _logger: Logger = Logger.getLogger(TAG)
    internal var _loggerFormat: ApiLogFormat = DEFAULT_LOG_FORMAT
    private var _appendAgent: String = ""
    /**
     * Built from the default 60-second value when the object is initialised; changing the timeout
     * field later does not reach this client by itself.
     */
    internal var client: OkHttpClient = OkHttpClient.Builder()
        .callTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
        .connectTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
        .writeTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
        .readTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
        .build()

    internal var _enableLogging: Boolean = false


    constructor()

    internal constructor(builder: Builder) : this() {
        this._timeOutSeconds = builder.timeOutSeconds
        this._enableLogging = builder.enableLogging
        // Joins base and appended agent with a space, and trim drops the trailing space when
        // appendAgent is empty, so the defaults give exactly DEFAULT_USER_AGENT.
        this._agent = "${builder.agent} ${builder.appendAgent}".trim()
        this._logger = builder.logger
        this._loggerFormat = builder.loggerFormat
        // Rebuilt here because the default client was already created before the timeout field was
        // overwritten from the builder.
        this.client = OkHttpClient.Builder()
            .callTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
            .connectTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(_timeOutSeconds.toLong(), TimeUnit.SECONDS)
            .build()
    }

    class Builder {
        internal var enableLogging = false
        internal var timeOutSeconds = 60
        internal var agent = DEFAULT_USER_AGENT
        internal var logger: Logger = Logger.getLogger(TAG)
        internal var loggerFormat: ApiLogFormat = DEFAULT_LOG_FORMAT
        internal var appendAgent: String = ""

        fun setAppendAgent(appendAgent: String): Builder {
            this.appendAgent = appendAgent
            return this
        }

        /**
         * The value is in seconds and is applied to the call, connect, write and read timeouts
         * alike.
         */
        fun setTimeOutConnection(timeOut: Int): Builder {
            timeOutSeconds = timeOut
            return this
        }

        fun setEnableLogging(enable: Boolean): Builder {
            enableLogging = enable
            return this
        }

        fun setAgent(agent: String): Builder {
            this.agent = agent
            return this
        }

        fun setLogger(logger: Logger): Builder {
            this.logger = logger
            return this
        }

        fun setLoggerFormat(loggerFormat: ApiLogFormat): Builder {
            this.loggerFormat = loggerFormat
            return this
        }

        fun build(): ApiClient {
            return ApiClient(this)
        }
    }

    /**
     * The blocking execute runs on Dispatchers.IO; network and IO failures propagate as exceptions
     * rather than being captured in the result.
     */
    suspend fun call(requestData: RequestData, tag: String): RequestResultData = withContext(Dispatchers.IO) {
        if (!requestData.isValid) {
            throw IllegalArgumentException("Url must be not blank")
        }
        val call = client
            .newCall(requestData.toRequest(_agent))
        val result = call
            .execute()
            .use {
                val requestResultData = RequestResultData(
                    code = it.code,
                    body = it.body.string(),
                )
                requestResultData
            }
        // Logging happens only after a response is read, so calls that throw are never logged.
        if (_enableLogging) {
            val log = RequestLogData(requestData, result)
            _logger.info("$tag: ${_loggerFormat.getLogFormat(log)}")
        }
        result
    }
    suspend inline fun <reified T> callTyped(requestData: RequestData, tag: String): TypedRequestResultData<T> {
        val requestResultData = call(requestData, tag)
        // Reified T lets TypeToken capture the full generic type, for example a list of some
        // class, which Gson needs to build nested objects.
        val objType = object : TypeToken<T>() {}.type
        val respond: T = Gson().fromJson(requestResultData.body, objType)
        return TypedRequestResultData(
            requestResultData.code,
            respond,
        )
    }


    /**
     * Save base64 image to [file]
     */
    suspend fun saveBase64Image(url: String, file: File): Boolean = withContext(Dispatchers.IO) {
        if (url.isBlank()) {
            throw IllegalArgumentException("Url must be not null")
        }
        val request = RequestData.Builder().url(url).get().build()
        val respond = call(request, "saveBase64Image")
        // Any status other than 200, including other 2xx codes, is treated as an error.
        when (respond.code) {
            200 -> {}
            else -> throw IllegalArgumentException("Respond error")
        }
        val data = respond.body
        if (data.isBlank()) {
            throw IllegalArgumentException("Image data not found")
        }
        val currentFile: File = file
        // A file that does not yet exist passes this check; writeBytes creates it, and the return
        // value reports whether it exists afterwards.
        if (currentFile.exists() && !currentFile.canWrite()) {
            throw IllegalArgumentException("Error, cannot write to file")
        }
        val image = Base64Utils.decode(data)
        currentFile.writeBytes(image)
        return@withContext currentFile.exists()
    }
}
