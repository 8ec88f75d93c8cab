package com.alrato.full.activities

import ru.alrato.api.interfaces.INetworkCallback

/**
 * Запускает sync-цикл (`syncModel.runSyncLoop()`) и регистрирует сетевой колбэк,
 * который запоминает состояние сети и при разрыве соединения инициирует
 * дополнительную проверку состояния транспорта.
 */
internal fun ActivityMain.startNetworkSync() {
    syncModel!!.runSyncLoop()

    deviceUtils.requestNetworkCallback(object : INetworkCallback {
        override fun onNetworkChange(isConnected: Boolean) {
            newNetworkState = isConnected
            // Only a lost connection triggers the extra capability check; a regained one just
            // updates newNetworkState.
            if (!isConnected)
                checkNetworkCapabilities()
        }
    })
}
