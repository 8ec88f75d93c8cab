/*
 * Stores a single ClientOptions object as JSON in the app cache directory and reads it back as a
 * Flow. Reads run on the IO dispatcher and emit at most one value. Writes go through runThread,
 * and writing null blanks the file so later reads emit nothing. With
 * ExceptionCatcher.ENABLE_LOGGING on, the file is named client_options.json and holds
 * pretty-printed JSON; otherwise its name is the md5 of client_options with no extension.
 */
package ru.alrato.api.utils.modules

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File
import java.lang.reflect.Type

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.runThread
import ru.alrato.api.utils.EncryptionUtils
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Cache data manager for storing and reading data
 *
 * @property cacheDir folder for temporary caching data
 */
@Module
class CacheUtils @Inject constructor(
    @ApplicationContext context: Context
) {

    private val cacheDir: File = context.cacheDir
    private val fileExt = when {
        ExceptionCatcher.ENABLE_LOGGING -> ".json"
        else                            -> ""
    }

    // Client options
    private val clientOptions = File(cacheDir, getFileName("client_options" + fileExt))
    /**
     * Built once on first use and shared by reading and writing, so Gson maps the JSON to and from
     * ClientOptions.
     */
    private val optionsToken: Type by lazy { object : TypeToken<ClientOptions>() {}.type }
    private val gson: Gson = GsonBuilder().apply {
        if (ExceptionCatcher.ENABLE_LOGGING) {
            setPrettyPrinting()
        }
    }.create()

    fun readClientOptions(): Flow<ClientOptions> {
        return flow {
            try {
                if (clientOptions.exists()) {
                    val content = clientOptions.readText()
                    // A blank file, as left by writing null, emits nothing, and so does a missing
                    // file. Read or parse errors are printed instead of being thrown to the
                    // collector.
                    if (content.isNotBlank()) {
                        val options: ClientOptions = gson.fromJson(content, optionsToken)
                        emit(options)
                    }
                }
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }.flowOn(Dispatchers.IO)
    }

    fun writeClientOptions(clientOptions: ClientOptions?) {
        runThread {
            try {
                this@CacheUtils.clientOptions
                    .let { file ->
                        when {
                            clientOptions != null -> file.writeText(gson.toJson(clientOptions, optionsToken))
                            else                  -> file.writeText("")
                        }
                    }
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }

    /**
     * Hashing covers the whole name including fileExt, which is always empty whenever hashing is
     * used.
     */
    private fun getFileName(fileName: String): String {
        return when {
            ExceptionCatcher.ENABLE_LOGGING -> fileName
            else                            -> EncryptionUtils.md5(fileName)
        }
    }
}
