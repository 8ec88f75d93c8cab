/*
 * Posts a user's prompt with its context (town, car classes, payment types, location, addresses
 * and stored phone) as JSON to the AI completions endpoint and parses the reply. getPrompt returns
 * a cold flow that does nothing until it is collected and then emits one parsed response. The
 * blocking call is moved to Dispatchers.IO by flowOn.
 */
package ru.alrato.api.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.alrato.api.ApiModule
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.ai.BaseResponse
import ru.alrato.api.data.ai.PromptRequest
import ru.alrato.api.data.ai.PromptResponse
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.unparsePhone
import ru.alrato.api.utils.modules.LogUtils

class AiApiUtils() {

    /**
     * Adds 30-second read and write timeouts to the builder from ApiModule; this one client serves
     * every call made through this instance.
     */
    private val client = ApiModule.generateClient()
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    fun getPrompt(
        context: Context, userPrompt: String,
        town: String,
        classesAuto: String,
        paymentsTypes: String,
        geoPoint: GeoPoint,
        userAddresses: String = ""
    ): Flow<BaseResponse<List<PromptResponse>>> = flow {
        val baseUrl = ApiVariables.AI_URL
        val promptPoint = "/ComplementController/Completions"
        val url = baseUrl + promptPoint

        // Without explicit addresses, the saved favourite addresses are sent as "name=address" pairs
        val addresses = userAddresses.ifBlank {
            val favouriteAddressRepository = FavouriteAddressRepository.provide(context)
            // joinToString uses its default ", " separator, so two favourites give e.g.
            // "Home=Street 1, Work=Street 2"; with no favourites the result is an empty string.
            favouriteAddressRepository.getAll()
                .joinToString {
                    "${it.name}=${it.address}"
                }
        }

        // Only the first value of the settings store is taken, so the phone is read once per
        // request and not observed afterwards.
        val phone = context.getSettingsDataStore().data
            .map { it.userPhone }
            .map { unparsePhone(it) }
            .first()

        // A blank town is sent as the marker "---".
        val town = town.ifBlank { "---" }

        val promptRequest = PromptRequest(
            userPrompt = userPrompt,
            town = town,
            classesAuto = classesAuto,
            userAddresses = addresses,
            paymentsTypes = paymentsTypes,
            userPhone = phone.toString(),
            geoPoint = geoPoint
        )

        val bodyString = gson.toJson(
            promptRequest,
            object : TypeToken<PromptRequest>() {}.type
        )

        val body = bodyString.toRequestBody("application/json".toMediaType())

        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        // execute blocks the collecting thread, and use closes the response once its body has been
        // read and parsed into the generic wrapper type.
        val res = client.newCall(request)
            .execute().use { response ->
                gson.fromJson<BaseResponse<List<PromptResponse>>>(response.body!!.string(), object :
                    TypeToken<BaseResponse<List<PromptResponse>>>() {}.type)
            }

        LogUtils.saveLog("getPrompt", "res = [$res]")
        emit(res)

    }.flowOn(Dispatchers.IO)

}
