/*
 * Describes an HTTP request as plain values and converts it into an OkHttp Request. Callers fill
 * in the nested Builder, whose setters change private fields and return the same builder, and then
 * call build to take a snapshot. toRequest applies the method, the custom headers, the auth header
 * and the user agent, in that order. Auth defaults to none, which adds no Authorization header.
 */
package ru.evsania.common_module.data

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.evsania.common_module.data.enums.RequestMethod

data class RequestData(
    val url: String,
    val method: RequestMethod,
    val body: String,
    val headers: Map<String, String>,
    internal val authData: RequestAuthData
) {
    internal val isValid: Boolean
        get() = url.isNotBlank()

    internal val methodString: String
        get() = method.value

    /**
     * Custom headers are added before Authorization and User-Agent. OkHttp's addHeader appends
     * rather than replaces, so a caller header with the same name is sent alongside the later one.
     * A blank userAgent falls back to a fixed default.
     */
    internal fun toRequest(userAgent: String): Request {
        return okhttp3.Request.Builder()
            .url(url)
            .apply {
                when (this@RequestData.method) {
                    RequestMethod.Post -> {
                        post(body.toRequestBody())
                    }
                    RequestMethod.Get -> {
                        get()
                    }
                    RequestMethod.Delete -> {
                        delete(body.toRequestBody())
                    }
                }
            }
            .apply {
                headers.forEach { (key, value) ->
                    addHeader(key, value)
                }
            }
            .apply {
                // Reading authToken throws if Basic, Bearer or OnlyToken credentials are blank.
                val authString = this@RequestData.authData.authToken

                if (authString.isNotBlank()) {
                    addHeader("Authorization", authString)
                }
            }
            .addHeader(
                "User-Agent",
                userAgent.ifBlank { "AndroidWebClient/0.13" }
            )
            .build()
    }

    /**
     * Each setter overwrites the earlier value of its field, and a header added again under the
     * same key keeps only the last value.
     */
    class Builder {
        private var url: String = ""
        private var method: RequestMethod = RequestMethod.Get
        private var body: String = ""
        private val headers: MutableMap<String, String> = mutableMapOf()
        private var authData: RequestAuthData = RequestAuthData.none()

        fun url(url: String) = apply {
            this.url = url
        }

        /**
         * Устанавливает метод запроса
         * @param method [RequestMethod] метод запроса
         */
        fun setMethod(method: RequestMethod) = apply {
            this.method = method
        }

        fun get() = setMethod(RequestMethod.Get)

        @JvmOverloads
        fun post(body: String, contentType: String = "application/json") = apply {
            this.body = body

            addHeader("Content-Type", contentType)
            // The length counts UTF-8 bytes, not characters, so "é" gives 2.
            addHeader("Content-Length", body.encodeToByteArray().size.toString())
            setMethod(RequestMethod.Post)
        }

        fun addHeader(key: String, value: String) = apply {
            headers[key] = value
        }

        fun addBasic(login: String, password: String) = apply {
            authData = RequestAuthData.basic(login, password)
        }

        fun delete(body: String) = apply {
            this.body = body
            addHeader(
                key = "Content-Length",
                value = body.encodeToByteArray().size.toString()
            )
            setMethod(RequestMethod.Delete)
        }

        /**
         * Headers are copied, so later builder calls do not change a RequestData that is already
         * built.
         */
        fun build(): RequestData = RequestData(
            url = url,
            method = method,
            body = body,
            authData = authData,
            headers = headers.toMap()
        )
    }
}
