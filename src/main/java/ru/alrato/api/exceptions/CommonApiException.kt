package ru.alrato.api.exceptions

/**
 * A failed API answer as an exception; the message is the server's first message.
 */
class CommonApiException(message: String) : Exception(message)
