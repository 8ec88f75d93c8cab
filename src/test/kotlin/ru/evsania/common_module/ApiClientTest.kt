/*
 * Runs ApiClient against an HttpServer on a free local port. The server records the User-Agent,
 * Authorization and body of the latest request. It answers /missing with 404 and an error JSON,
 * and any other path with 200 and [1,2].
 */
package ru.evsania.common_module

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.evsania.common_module.data.RequestData

/** The HTTP helper against a server on this machine. */
class ApiClientTest {

    private val seen = mutableMapOf<String, String?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            seen["agent"] = exchange.requestHeaders.getFirst("User-Agent")
            seen["auth"] = exchange.requestHeaders.getFirst("Authorization")
            seen["body"] = exchange.requestBody.readBytes().decodeToString()
            val (code, body) = if (exchange.requestURI.path == "/missing") 404 to "{\"error\":\"missing\"}" else 200 to "[1,2]"
            // Sending body.length as the byte count holds only while each body here is ASCII.
            exchange.sendResponseHeaders(code, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun postSendsBodyAgentAndAuthorization() = runBlocking {
        val client = ApiClient.Builder().setAppendAgent("app/1").build()
        val request = RequestData.Builder().url("$url/add").post("{\"a\":1}").addBasic("user", "pass").build()

        // callTyped parses the 200 body into the requested List<Int> and returns it together with
        // the status code.
        val typed = client.callTyped<List<Int>>(request, "test")

        assertEquals(200, typed.code)
        assertEquals(listOf(1, 2), typed.data)
        assertEquals("{\"a\":1}", seen["body"])
        // The agent set on the builder is appended after the client's own agent, separated by one
        // space.
        assertEquals("AndroidWebClient/0.13 app/1", seen["agent"])
        assertEquals("Basic dXNlcjpwYXNz", seen["auth"])
    }

    @Test
    fun errorsComeBackAsCodesOrExceptions() = runBlocking {
        val client = ApiClient()

        // A 404 is not thrown; it comes back with its code and the raw error body.
        val missing = client.call(RequestData.Builder().url("$url/missing").get().build(), "test")
        assertEquals(404, missing.code)
        assertEquals("{\"error\":\"missing\"}", missing.body)

        assertThrows(IllegalArgumentException::class.java) {
            // A request built with no URL fails with IllegalArgumentException rather than
            // returning a status code.
            runBlocking { client.call(RequestData.Builder().get().build(), "test") }
        }
        assertThrows(IllegalArgumentException::class.java) {
            runBlocking { client.saveBase64Image("$url/missing", File.createTempFile("image", ".png")) }
        }
        // Ends the runBlocking block with Unit, because assertThrows returns the exception and
        // JUnit runs only test methods that return nothing.
        Unit
    }
}
