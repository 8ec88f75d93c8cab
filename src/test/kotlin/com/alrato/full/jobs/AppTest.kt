package com.alrato.full.jobs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.alrato.full.activities.ActivityMain
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.ApiUtilsFactory
import stubs.host.AppHost
import stubs.server.TaxiServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app as it runs here: its settings point at the taxi server stand-in, the host starts the
 * activities it asks for, and the Compose rule reaches the screens.
 */
@RunWith(AppTest.AppProcess::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    val host = AppHost(System.getProperty("dbg")?.let { java.io.File(it, javaClass.simpleName + System.nanoTime()) }, tick = { compose.mainClock.advanceTimeBy(it) })

    /** Logs in as [phone] (ten digits) through the API, leaving the token where the app reads it. */
    fun signIn(phone: String): String = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val api = ApiUtilsFactory.getInstance(app)
        api.requestConfirmCode(phone).first()
        val token = api.checkConfirmCode(phone, smsCode(phone)!!).first().result!!.token
        getSettingsDataStore(app).updateData { it.toBuilder().setToken(token).setUserPhone(phone).build() }
        token
    }

    /** A request of the app's API as [token]'s user, with [body] a POST. */
    fun call(token: String, path: String, body: String? = null, type: String = "application/json"): String {
        val connection = URL(server.apiUrl + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", token)
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", type)
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.bufferedReader().readText()
    }

    /** Starts the app signed in as [phone] and waits for the main screen with its search bar. */
    fun openMain(phone: String) {
        signIn(phone)
        host.launch()
        assertTrue(host.runUntil { it is ActivityMain && host.shows("Куда поедем?") })
    }

    /**
     * Runs each test as a device runs the app anew, in a process of its own: a sandbox of its own
     * (told apart by a package name that no class has), where the app's singletons start empty.
     */
    class AppProcess(type: Class<*>) : RobolectricTestRunner(type) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.name).build()
    }

    companion object {
        private val log = mutableListOf<String>()

        val server: TaxiServer by lazy {
            TaxiServer(stepMillis = 0, log = { synchronized(log) { log += it } }).start().also {
                System.setProperty("taxi.api.url", it.apiUrl)
                System.setProperty("taxi.geocoder.url", it.geocoderUrl)
                System.setProperty("taxi.ai.url", it.aiUrl)
            }
        }

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }

        /** The last SMS code the server sent to [phone] (ten digits), as its log shows it. */
        fun smsCode(phone: String): String? =
            synchronized(log) { log.lastOrNull { it.startsWith("SMS to +7$phone") } }?.substringAfterLast(" ")
    }
}
