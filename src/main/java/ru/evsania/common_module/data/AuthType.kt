package ru.evsania.common_module.data

enum class AuthType(val headerStart: String) {
    Basic("Basic"),
    Bearer("Bearer"),
    /**
     * None and OnlyToken carry no scheme prefix before the value.
     */
    None(""),
    OnlyToken("") // Токен передаётся просто в заголовке
}
