/*
 * Serializes SettingsData protobufs for DataStore. When parsing throws, the read returns the
 * default instance, so a corrupt file yields default settings rather than an error.
 */
package ru.alrato.api.utils

import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import ru.alrato.api.data.SettingsData

object ProtoSettingsUtils : Serializer<SettingsData> {

    override val defaultValue: SettingsData
        get() = SettingsData.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): SettingsData {
        return try {
            SettingsData.parseFrom(input)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            defaultValue
        }
    }

    override suspend fun writeTo(t: SettingsData, output: OutputStream) {
        t.writeTo(output)
    }

}
