/*
 * Subclasses Gson's TypeToken so the type argument T travels as a token.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

class ClassicRequestType<T>: TypeToken<T>() {
}
