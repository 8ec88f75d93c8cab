// The start of the app here, in place of tapping its icon on a device: it starts the taxi server
// stand-in, points the app's settings at it, and launches the app in the host (AppHost), which keeps
// each screen the app reaches under target/app-start. With -Dtaxi.login=<ten digits> it then logs
// in with that phone, as a user would, typing the SMS code that the server's log shows.
package stubs.host

import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.TaxiServer
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The display shows a frame as the host's clock reaches it, as a device's does (the tests'
        // Compose clock does this there): an endless animation does not hold the clock still.
        ShadowChoreographer.setPaused(true)
        val host = AppHost(File(System.getProperty("app.screens", "target/app-start"))).launch()
        host.run(RUN_MILLIS)
        System.getProperty("taxi.login")?.let { phone ->
            host.enter(phone)
            host.tap(CONTINUE)
            host.runUntil { codes[phone] != null }
            host.run(RUN_MILLIS / 4)
            host.enter(codes[phone] ?: return@let)
            host.tap(CONTINUE)
            host.run(RUN_MILLIS)
        }
        println("[app] on ${host.current?.javaClass?.simpleName}: ${host.texts().joinToString(" | ")}")
    }

    companion object {
        private const val RUN_MILLIS = 20_000L
        private const val CONTINUE = "Продолжить"
        private val codes = ConcurrentHashMap<String, String>()
        private lateinit var server: TaxiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val sms = Regex("SMS to \\+7(\\d{10}): code (\\d+)")
            server = TaxiServer(Integer.getInteger("taxi.port", 0), System.getProperty("taxi.app.secret", ""), log = {
                println("[taxi-server] $it")
                sms.find(it)?.let { found -> codes[found.groupValues[1]] = found.groupValues[2] }
            }).start()
            System.setProperty("taxi.api.url", server.apiUrl)
            System.setProperty("taxi.geocoder.url", server.geocoderUrl)
            System.setProperty("taxi.ai.url", server.aiUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
