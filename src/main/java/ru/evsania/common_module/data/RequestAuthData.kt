/*
 * Holds the credentials for a request and turns them into an Authorization header value when
 * asked. Instances come only from the companion factories, and the bearer and token variants keep
 * the token in login with an empty password. Blank credentials are not rejected at creation; they
 * throw IllegalArgumentException only when authToken is read.
 */
package ru.evsania.common_module.data

import ru.evsania.common_module.decoders.Base64Utils

class RequestAuthData private constructor(
    internal val type: AuthType,
    internal val login: String,
    internal val password: String
) {
    /**
     * The value is rebuilt on every read. For Basic, login "a" and password "b" give "Basic "
     * followed by "a:b" encoded with Base64Utils.
     */
    internal val authToken: String
        get() = when (type) {
            AuthType.Basic -> {
                require(login.isNotBlank()) { "Login must be not blank" }
                require(password.isNotBlank()) { "Password must be not blank" }

                "${type.headerStart} ${Base64Utils.encode("$login:$password".encodeToByteArray()).toString(Charsets.UTF_8)}"
            }
            AuthType.Bearer -> {
                require(login.isNotBlank()) { "Token must be not blank" }

                "${type.headerStart} $login"
            }
            AuthType.OnlyToken -> {
                require(login.isNotBlank()) { "Token must be not blank" }

                login
            }
            // The empty string tells RequestData.toRequest to add no Authorization header.
            AuthType.None -> ""
        }

    companion object {
        @JvmStatic
        fun basic(login: String, password: String) = RequestAuthData(
            type = AuthType.Basic,
            login = login,
            password = password
        )

        @JvmStatic
        fun bearer(token: String) = RequestAuthData(
            AuthType.Bearer,
            token,
            ""
        )

        @JvmStatic
        fun onlyToken(token: String) = RequestAuthData(AuthType.OnlyToken, token, "")

        internal fun none() = RequestAuthData(
            type = AuthType.None,
            login = "",
            password = ""
        )
    }
}
