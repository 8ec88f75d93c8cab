package ru.alrato.api.data

data class RateOrderIgnoreInfo(
        val orderId: Int,
        val ignoreState: Int
) {
    companion object {
        /**
         * These are the ignoreState values, and the Int field does not reject any other value.
         */
        const val IGNORE_NONE = 0
        const val IGNORE_USER_INTERACTION = 1
        const val IGNORE_OPENED = 2
    }
}
