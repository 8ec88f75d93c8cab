/*
 * Drives the login, promo code, price, order and sync calls of ApiUtilsFactory against a
 * TaxiServer running inside the test, as a signed-in user of the app would. JUnit makes a new
 * instance for each test, so each test gets a fresh server and log. pointAtServer aims
 * ApiVariables at that server with the same secret the server was given. login stores the token in
 * the factory's data store, where the later requests read it.
 */
package ru.alrato.api.utils.modules

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.alrato.api.ApiModule
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.ModelResponse
import ru.alrato.api.data.api.OrderOptions
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.api.order.OrderData
import ru.alrato.api.data.api.order.OrderDataImpl
import ru.alrato.api.prefs.ApiVariables
import stubs.server.TaxiServer

/** The server-facing rules the jobs rest on, through ApiUtilsFactory against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerRulesTest {

    private val log = mutableListOf<String>()
    /**
     * The server may log from its own threads, so each append to log and each read of it holds the
     * list's lock.
     */
    private val server = TaxiServer(appSecret = "secret", stepMillis = 0, log = { synchronized(log) { log += it } }).start()
    private val api = ApiUtilsFactory(RuntimeEnvironment.getApplication(), ApiModule.generateClient().build())

    private val tverskaya = AddressFrom("Тверская улица, 1", "Москва", geoPoint = GeoPoint(55.7577f, 37.6133f))
    private val arbat = AddressTo("улица Арбат, 10", "Москва", GeoPoint(55.7520f, 37.5956f))
    private val airport = AddressTo("Аэропорт Шереметьево", "Москва", GeoPoint(55.9726f, 37.4146f))

    @Before
    fun pointAtServer() = ApiVariables.init(server.apiUrl, "secret", "5.3", "", "4.2.36")

    @After
    fun stop() = server.stop()

    /**
     * Takes the newest log line for the number, written with the +7 prefix, and returns its last
     * space-separated word as the code, so a later request for the same number wins.
     */
    private fun codeFor(phone: String) = synchronized(log) { log.last { it.startsWith("SMS to +7$phone") } }.substringAfterLast(" ")

    /** Logs in as the login screen does, keeping the token where every request reads it. */
    private fun login(phone: String) = runBlocking {
        assertEquals(200, api.requestConfirmCode(phone).first().status)
        val token = api.checkConfirmCode(phone, codeFor(phone)).first().result!!.token
        api.dataStore.updateData { it.toBuilder().setToken(token).build() }
        token
    }

    @Test
    fun smsCodeAndTokenGuardTheAccount() = runBlocking {
        assertEquals(200, api.requestConfirmCode("9001234567").first().status)
        // Sends "0000" unless that happens to be the real code, and "1111" in that case, so the
        // code sent never matches.
        val wrong = api.checkConfirmCode("9001234567", "0000".takeIf { it != codeFor("9001234567") } ?: "1111").first()
        assertEquals(400, wrong.status)
        assertEquals("Неверный код", wrong.getErrorMessage())

        login("9001234567")
        assertEquals(200, api.sync().first().status)
        // Overwriting only the stored token is enough to turn the next sync into a 401.
        api.dataStore.updateData { it.toBuilder().setToken("stale").build() }
        assertEquals(401, api.sync().first().status)
    }

    @Test
    fun promoCodeOfAnotherUserGivesBothBonuses() = runBlocking {
        login("9001112233")
        val friendCode = api.getPromo().result!!.promoCode
        // Logging in again replaces the stored token, so the calls below act for the second user.
        login("9004445566")

        assertEquals(ModelResponse.Error(404, "Промокод не найден"), api.activatePromoCode("NOPE").first())
        assertTrue(api.activatePromoCode(friendCode).first() is ModelResponse.Success)
        assertEquals("100", api.sync().first().result!!.bonusBalance)
        // The same code activated a second time by the same user comes back as an error.
        assertTrue(api.activatePromoCode(friendCode).first() is ModelResponse.Error)
    }

    @Test
    fun priceFollowsTheRouteAndTheOrderRunsAsSyncReports() = runBlocking {
        login("9007778899")
        val near = api.getEstimationPrice(tverskaya, listOf(arbat), OrderOptions(1), "1", "").first().result!!
        val far = api.getEstimationPrice(tverskaya, listOf(arbat, airport), OrderOptions(1), "1", "").first().result!!
        assertTrue(near.km in 1.5f..2.5f)
        assertTrue(far.km > 30f)
        val economy = far.prices.first { it.classAuto == 1 }.price.toInt()
        assertTrue(economy < far.prices.first { it.classAuto == 2 }.price.toInt())

        val order = OrderData(1, tverskaya, listOf(arbat, airport), null, OrderOptions(1), null, "1", null, null, null, emptyList(), "false", "android")
        val id = api.createOrder(OrderDataImpl(order)).first().result!!.id
        // The created order's price equals the class 1 estimate for the same route, compared as a
        // string.
        assertEquals(economy.toString(), api.getOrderFullInfo(id).first().result!!.price)

        // Each sync call reads the order's status once, and the five reads must come out in
        // exactly this sequence, so any extra sync before them would shift the list.
        val statuses = (1..5).map { api.sync().first().result!!.orderStatus }
        assertEquals(listOf(3, 4, 5, 6, 30), statuses)
        assertEquals(200, api.rateOrder(id, 5, "Спасибо").first().status)
        assertEquals(0, api.sync().first().result!!.activeOrders.size)
        assertEquals(listOf(id), api.getOrdersHistory().first().result!!.orders.map { it.id })
    }
}
