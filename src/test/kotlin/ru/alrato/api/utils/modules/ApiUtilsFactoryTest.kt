/*
 * Checks that ApiUtilsFactory.getPromo turns each kind of server answer into a response whose
 * status the screens branch on. A local HttpServer answers by request path and records the request
 * headers. A ServerSocket that never answers produces a timeout. promoAt aims the global
 * ApiVariables.API_URL at one base before each call.
 */
package ru.alrato.api.utils.modules

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.alrato.api.prefs.ApiVariables

/**
 * How a request piece turns what comes back into the codes the screens route on (the splash
 * sends 2000 and 3000 to the no-connection screen, 401 to the login), against sockets here.
 */
@RunWith(RobolectricTestRunner::class)
class ApiUtilsFactoryTest {

    /**
     * Filled on the server's handler thread with the first value of each request header, keyed in
     * lower case so a lookup does not depend on how the server capitalizes names.
     */
    private val headers = mutableMapOf<String, String?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.requestHeaders.forEach { (key, values) -> headers[key.lowercase()] = values.firstOrNull() }
            val (code, body) = when (exchange.requestURI.path) {
                "/ok/promo" -> 200 to """{"status":200,"result":{"code":"GIFT"},"messages":[]}"""
                "/expired/promo" -> 401 to """{"status":401,"messages":["Токен недействителен"]}"""
                "/garbled/promo" -> 200 to """{"status":"двести"}"""
                else -> 502 to "<html>Bad gateway</html>"
            }
            // The length is taken in bytes, not characters, because the Cyrillic message in the
            // 401 body takes more than one byte per letter.
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * Accepts connections, but nothing reads or writes them, so a request there ends only through
     * the client's one-second read timeout.
     */
    private val silent = ServerSocket(0)
    private val factory = ApiUtilsFactory(
        RuntimeEnvironment.getApplication(),
        OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build()
    )

    @After
    fun stop() {
        server.stop(0)
        silent.close()
    }

    /**
     * API_URL is shared global state, so each call sets it right before the request; the path
     * after the base picks the server's answer.
     */
    private fun promoAt(base: String) = runBlocking {
        ApiVariables.API_URL = base
        factory.getPromo()
    }

    @Test
    fun answerIsParsedAndRequestCarriesTheApiHeaders() {
        ApiVariables.init("", "", "5.3", "", "4.2.36")
        val respond = promoAt("http://127.0.0.1:${server.address.port}/ok/")

        assertEquals(200, respond.status)
        assertEquals("GIFT", respond.result?.promoCode)
        assertEquals("5.3", headers["accept"])
        assertEquals("", headers["authorization"])
    }

    @Test
    fun failuresComeBackAsTheirCodes() {
        val base = "http://127.0.0.1:${server.address.port}"
        val expired = promoAt("$base/expired/")
        assertEquals(401, expired.status)
        assertEquals("Токен недействителен", expired.getErrorMessage())

        // Traced: a 200 whose status is not a number gives 1000, an unknown path's 502 HTML page
        // and an unresolvable host both give 2000, and the silent socket's timeout gives 3000.
        assertEquals(1000, promoAt("$base/garbled/").status)
        assertEquals(2000, promoAt("$base/proxy/").status)
        assertEquals(2000, promoAt("http://no-such-host.invalid/").status)
        assertEquals(3000, promoAt("http://127.0.0.1:${silent.localPort}/").status)
    }
}
