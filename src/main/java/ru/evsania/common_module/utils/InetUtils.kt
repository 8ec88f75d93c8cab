/*
 * Collects this device's site-local IP addresses as text by walking each network interface and
 * each of its addresses on the IO dispatcher. getIpAddress returns just the first of them, or an
 * empty string when there are none.
 */
package ru.evsania.common_module.utils

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InetUtils {
    suspend fun getIpAddress(): String =
        withContext(Dispatchers.IO) {
            val addresses = getIpAddresses()
            // The order follows the interface enumeration, so this code does not fix which address
            // comes first.
            return@withContext addresses.firstOrNull().orEmpty()
        }

    suspend fun getIpAddresses(): List<String> =
        withContext(Dispatchers.IO) {
            try {
                val addresses = mutableListOf<String>()
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    val inetAddresses = networkInterface.inetAddresses

                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress: InetAddress = inetAddresses.nextElement()
                        // Site-local means the IPv4 private ranges (10.x, 172.16–31.x, 192.168.x)
                        // and IPv6 fec0::/10; loopback and public addresses are skipped.
                        if (inetAddress.isSiteLocalAddress) {
                            // hostAddress is a platform type that may be null, hence orEmpty
                            // followed by the blank check.
                            val hostAddress = inetAddress.hostAddress.orEmpty()
                            if (hostAddress.isNotBlank()) {
                                addresses.add(hostAddress)
                            }
                        }
                    }
                }
                return@withContext addresses
            } catch (ex: SocketException) {
                // Falls through to an empty list
            }

            // Reached only when enumeration threw; any addresses gathered before the failure are
            // discarded.
            return@withContext emptyList()
        }
}
