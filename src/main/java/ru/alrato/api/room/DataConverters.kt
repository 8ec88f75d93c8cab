/*
 * Lets Room store a List<String> in one text column by writing it as a JSON array with Gson and
 * parsing it back. A null value on either side maps to an empty result. Parse and write errors are
 * reported through ExceptionCatcher and never propagate to Room.
 */
package ru.alrato.api.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic
import ru.alrato.api.utils.ExceptionCatcher

object DataConverters {
    @Suppress("unused")
    @JvmStatic
    @TypeConverter
    fun fromString(value: String?): List<String> {
        // A NULL column value becomes an empty list rather than null.
        if (value == null) return emptyList()

        return try {
            // The TypeToken subclass keeps the List<String> element type available at runtime
            // despite generic type erasure, so Gson builds a string list.
            val listType = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(value, listType)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            emptyList()
        }
    }

    @Suppress("unused")
    @JvmStatic
    @TypeConverter
    fun toString(value: List<String>?): String {
        // A null list is stored as an empty string, not as SQL NULL.
        if (value == null) return ""

        return try {
            val listType = object : TypeToken<List<String>>() {}.type
            Gson().toJson(value, listType)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            ""
        }
    }
}
