package ru.alrato.api.interfaces

/**
 *
 * Базовый callback для изменения состояния интернет соединения
 *
 */
fun interface INetworkCallback {

    /**
     * Функция, которая вызывается при изменении состояния подключения
     *
     * @param hasConnection true - если имеется сеть, false если требуется переподключение
     */
    fun onNetworkChange(hasConnection: Boolean)

}
