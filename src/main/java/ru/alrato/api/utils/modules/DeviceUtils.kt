/*
 * Reports device facts: phone contacts read through the ContentResolver, network gain and loss
 * pushed to one INetworkCallback, the current connection state, and free space on external
 * storage. readContacts works in stages: it collects rows that have both a name and a number,
 * drops blank parsed numbers and repeated pairs, sorts by name, then emits once.
 * requestNetworkCallback stores the listener that networkCallback forwards to and registers a
 * network request, which close unregisters. The free-space figure feeds both hasFreeMemory and the
 * formatted size string.
 */
package ru.alrato.api.utils.modules

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.ContactsContract.CommonDataKinds.Phone

import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.Closeable

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.alrato.api.R
import ru.alrato.api.data.ContactData
import ru.alrato.api.interfaces.INetworkCallback
import ru.alrato.api.parsePhone
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Useful about device methods
 */
@Module
class DeviceUtils @Inject constructor(
    @ApplicationContext context: Context
) : Closeable {

    private val resolver = context.contentResolver

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    /**
     * Holds one listener; calling requestNetworkCallback again replaces it, and close does not
     * clear it.
     */
    private var callback: INetworkCallback? = null
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            callback?.onNetworkChange(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            callback?.onNetworkChange(false)
        }
    }

    /**
     * Requests all columns with no selection and no sort order.
     */
    private fun query(resolver: ContentResolver, uri: Uri): Cursor? {
        return resolver.query(
            uri,
            null,
            null,
            null,
            null
        )
    }

    fun readContacts(): Flow<List<ContactData>> {
        return flow {
            val contacts = arrayListOf<ContactData>().apply {
                try {
                    // use closes the cursor after reading. A null cursor leaves the list empty,
                    // and a query error leaves it empty or partly filled, with the error printed.
                    query(resolver, Phone.CONTENT_URI)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            do {
                                val nameColIndex = cursor.getColumnIndex(
                                    Phone.DISPLAY_NAME
                                )
                                val name: String? = when {
                                    cursor.isNull(nameColIndex) -> null
                                    else                        -> cursor.getString(nameColIndex)
                                }
                                val phoneColIndex = cursor.getColumnIndex(
                                    Phone.NUMBER
                                )
                                val phoneNumber: String? = when {
                                    cursor.isNull(phoneColIndex) -> null
                                    else                         -> cursor.getString(phoneColIndex)
                                }
                                // Rows missing either the name or the number are dropped here,
                                // before any parsing.
                                if (name != null && phoneNumber != null) {
                                    this += ContactData(name, phoneNumber)
                                }
                            } while (cursor.moveToNext())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Skip contacts without a valid phone and repeated name/phone pairs
            val uniqueContacts = arrayListOf<ContactData>()
            for (contact in contacts) {
                val phone = contact.phone.parsePhone()
                if (phone.isNotBlank()) {
                    // find scans the list built so far, so this pass grows quadratically with the
                    // number of contacts.
                    if (uniqueContacts.find { it.name == contact.name && it.phone == phone } == null) {
                        uniqueContacts.add(contact)
                    }
                }
            }
            if (uniqueContacts.size > 1) {
                // sortBy is stable and compares names as plain strings, so uppercase initials sort
                // before lowercase ones.
                uniqueContacts.sortBy { it.name }
            }
            emit(uniqueContacts)
        }
    }

    /**
     * This listener use:
     *
     * * Must be disabled with [close] after use
     */
    fun requestNetworkCallback(callback: INetworkCallback) {
        this.callback = callback

        // Matches networks that offer internet over either Wi-Fi or cellular.
        val requestl = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()

        try {
            // If registration throws, the error is printed and the stored listener is never
            // called.
            connectivityManager.requestNetwork(requestl, networkCallback)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }

    override fun close() {
        try {
            // Unregistering a callback that is not registered throws; the catch prints the error,
            // and the default-callback steps that follow are skipped.
            connectivityManager.unregisterNetworkCallback(networkCallback)
            val defaultCallback = ConnectivityManager.NetworkCallback()
            connectivityManager.registerDefaultNetworkCallback(defaultCallback)
            connectivityManager.unregisterNetworkCallback(defaultCallback)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }

    fun isNetworkConnected(): Boolean {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // No active network yields false.
        return activeNetwork?.isConnected ?: false
    }

    fun hasFreeMemory(): Boolean {
        val availableMemory = getAvailableMemory()
        // Zero, which a failed stat also returns, counts as enough space.
        if (availableMemory == 0L) {
            return true
        }
        // Integer division to MiB: 536,870,912 bytes gives 512 and passes, while one byte less
        // gives 511 and fails.
        return availableMemory / (1024 * 1024) >= MIN_AVAILABLE_MEMORY_MB_SIZE
    }

    /**
     * Sizes above 1024 bytes are shown in MiB, then GiB, then TiB, using integer division. For
     * example, 3,221,225,472 bytes gives 3072 MiB and then 3 GiB, while 2,048 bytes gives 0 MiB.
     */
    fun getAvailableMemoryAuto(context: Context): String {
        var value = getAvailableMemory()
        if (value > 1024) {
            value /= 1024 * 1024
            if (value > 1024) {
                value /= 1024
                if (value > 1024) {
                    value /= 1024
                    return context.getString(R.string.size_tb, value)
                }
                return context.getString(R.string.size_gb, value)
            }
            return context.getString(R.string.size_mb, value)
        }
        return context.getString(R.string.size_b, value)
    }

    private fun getAvailableMemory(): Long {
        return try {
            // Free space in bytes
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong
            blockSize * availableBlocks
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            0L
        }
    }

    companion object {
        /**
         * Threshold in MiB that hasFreeMemory compares against.
         */
        const val MIN_AVAILABLE_MEMORY_MB_SIZE = 512
    }
}
