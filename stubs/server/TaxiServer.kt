// Stand-in for the taxi company's server, which can't be had here: a small HTTP server on this
// machine with its state in memory. It serves the paths of ru.alrato.api.utils.modules.ApiUtilsFactory
// under /api/, the geocoder under /geocode and the AI prompt service under /ai/, in the shapes the
// app's data classes read. SMS codes can't be sent from here: the server writes them to its log.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * @param appSecret the app's secret that signs SMS code requests (the app's config holds the same)
 * @param stepMillis how long an order stays in a status before a poll moves it on
 * @param log where the server's log goes; SMS codes are written there
 */
class TaxiServer(
    port: Int = 0,
    private val appSecret: String = "",
    private val stepMillis: Long = 5_000,
    private val log: (String) -> Unit = { println("[taxi-server] $it") }
) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    private val lock = Any()

    private val users = mutableMapOf<String, User>()
    private val loginCodes = mutableMapOf<String, String>()
    private val orders = mutableListOf<Order>()
    private val drivers = DRIVERS.map { Driver(it) }
    private val supportMessages = mutableListOf<SupportMessage>()
    private var nextId = 74_700

    /** The company whose staff may pay by its method (company.json): the method, the staff's phones, its additional fields. */
    private val company = JsonParser.parseString(TaxiServer::class.java.getResourceAsStream("/company.json")!!.bufferedReader().readText()).asJsonObject

    val baseUrl: String get() = "http://${http.address.hostString}:${http.address.port}/"
    val apiUrl: String get() = "${baseUrl}api/"
    val geocoderUrl: String get() = "${baseUrl}geocode"
    val aiUrl: String get() = "${baseUrl}ai"

    /** The messages sent to support, with their attachments, as the server keeps them. */
    val messages: List<SupportMessage> get() = synchronized(lock) { supportMessages.toList() }

    /** The user with [phone] (ten digits), as the server keeps them. */
    fun user(phone: String): User? = synchronized(lock) { users[phone] }

    /** The orders of the user with [phone] (ten digits), oldest first, as the server keeps them. */
    fun orders(phone: String): List<Order> = synchronized(lock) { orders.filter { it.user.phone == phone } }

    fun start(): TaxiServer {
        http.createContext("/") { exchange -> synchronized(lock) { handle(Call(exchange)) } }
        http.start()
        log("listening at $baseUrl")
        return this
    }

    fun stop() = http.stop(0)

    // The model

    class User(var phone: String) {
        var token = UUID.randomUUID().toString()
        var name = ""
        var email = ""
        var emailActive = false
        val promoCode = "BIBI" + (1000 + Random.nextInt(9000))
        var usedPromo: String? = null
        var bonus = 0
        val fcmTokens = mutableSetOf<String>()
        val notificationsReceived = mutableSetOf<String>()
        val cards = mutableListOf<Card>()
        val favourites = mutableListOf<JsonObject>()
        var location: Pair<Double, Double>? = null
        var phoneChange: Pair<String, String>? = null
        var lastCalculation = CASH_ID
    }

    class Card(val id: String, val system: String, val last4: String)

    class Driver(val info: Array<String>) {
        var lat = info[6].toDouble()
        var lon = info[7].toDouble()
        var busy = false
    }

    class SupportMessage(val phone: String, val text: String, val problemId: String?, val orderId: String?, val file: ByteArray?)

    class Stop(val address: String, val city: String, val lat: Double, val lon: Double, val comment: String = "") {
        fun toJson(withComment: Boolean) = JsonObject().apply {
            addProperty("address", address)
            addProperty("city_name", city)
            add("geopoint", Places.geopoint(lat, lon))
            if (withComment) addProperty("comment", comment)
        }
    }

    inner class Order(val id: Int, val user: User, var from: Stop, var to: List<Stop>, val tariff: Tariff, val calculation: String, var timeWhen: Long?) {
        var status = if (isPlanned(timeWhen)) STATUS_PLANNED else 1
        var lastStep = System.currentTimeMillis()
        var driver: Driver? = null
        var rating: String? = null
        var rateComment = ""
        var fields = JsonArray()
        val created = System.currentTimeMillis()
        var started: Long? = null
        var ended: Long? = null
        var childSeats = 0
        val route get() = route(listOf(from) + to)
        val price get() = tariff.price(route.first, route.second) + CHILD_SEAT_PRICE * childSeats
        val active get() = status in ACTIVE_STATUSES
        val title get() = "${from.address} → ${to.lastOrNull()?.address ?: ""}"
    }

    class Tariff(val classAuto: Int, val name: String, val base: Int, val perKm: Double, val perMinute: Double) {
        fun price(km: Double, minutes: Double) = (base + perKm * km + perMinute * minutes).roundToInt()
    }

    // Requests

    private class Reply(val code: Int, val body: String, val type: String = "application/json; charset=utf-8")

    private class Fail(val code: Int, message: String) : Exception(message)

    private inner class Call(val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.path.trim('/')
        val bytes: ByteArray = exchange.requestBody.readBytes()
        val query: Map<String, String> = form(exchange.requestURI.rawQuery)
        val json: JsonObject by lazy {
            runCatching { JsonParser.parseString(String(bytes)).asJsonObject }.getOrElse { JsonObject() }
        }

        fun param(name: String): String = query[name] ?: json[name]?.takeIf { !it.isJsonNull }?.asString ?: ""

        fun user(): User {
            val token = exchange.requestHeaders.getFirst("Authorization").orEmpty()
            return users.values.firstOrNull { token.isNotBlank() && it.token == token } ?: throw Fail(401, "Требуется авторизация")
        }

        fun point(): Pair<Double, Double> = (query["latitude"]?.toDoubleOrNull() ?: Places.CENTER_LAT) to (query["longitude"]?.toDoubleOrNull() ?: Places.CENTER_LON)
    }

    private fun handle(call: Call) {
        val reply = try {
            route(call)
        } catch (fail: Fail) {
            answer(fail.code, null, fail.message.orEmpty())
        } catch (e: Exception) {
            log("${call.method} /${call.path}: $e")
            answer(500, null, "Ошибка сервера")
        }
        val bytes = reply.body.toByteArray()
        call.exchange.responseHeaders.add("Content-Type", reply.type)
        call.exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        call.exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(code: Int, result: Any?, message: String = ""): Reply {
        val body = JsonObject().apply {
            addProperty("status", code)
            add("result", if (result is JsonElement) result else if (result == null) JsonNull.INSTANCE else gson.toJsonTree(result))
            add("messages", JsonArray().apply { if (message.isNotBlank()) add(message) })
        }
        return Reply(code, body.toString())
    }

    private fun ok(result: Any?, message: String = "") = answer(200, result, message)

    private fun route(call: Call): Reply {
        val path = call.path
        if (path == "geocode") {
            // Only the geocode value, read as "longitude,latitude", and kind are used here. The
            // stub ignores every other parameter, including the API key. Yandex's geocoder
            // requires an apikey and refuses a request that has no valid one, while this stub
            // answers any request.
            val (lon, lat) = call.param("geocode").split(",").map { it.trim().toDouble() }
            // The stub always replies with JSON holding at most one featureMember: the nearest
            // known place, or the city centre for kind "locality". Yandex's geocoder answers in
            // XML unless format=json is asked for, and it gives up to ten results by default.
            return Reply(200, Places.geocode(lat, lon, call.param("kind")).toString())
        }
        if (path == "ai/ComplementController/Completions") return Reply(200, Prompts.answer(call.json).toString())
        if (!path.startsWith("api/")) throw Fail(404, "Нет такого адреса")
        return when (val endpoint = "${call.method} ${path.removePrefix("api/")}") {
            "POST auth/code" -> requestCode(call)
            "POST auth/login" -> login(call)
            "GET cards/bind" -> cardForm(call.param("token"), "")
            "POST cards/bind" -> bindCard(call)
            "GET orders/share", "GET orders/document" -> orderPage(call)
            else -> userRoute(endpoint, call, call.user())
        }
    }

    private fun userRoute(endpoint: String, call: Call, user: User): Reply = when (endpoint) {
        "GET profile" -> ok(JsonObject().apply {
            addProperty("email", user.email)
            addProperty("name", user.name)
            addProperty("login", user.phone)
            addProperty("active_email", user.emailActive)
        })
        "POST profile/name" -> {
            val name = call.param("name").trim()
            if (name.isBlank()) throw Fail(400, "Введите имя")
            user.name = name
            ok("Имя сохранено")
        }
        "POST profile/email" -> {
            val email = call.param("email").trim()
            if (!EMAIL.matches(email)) throw Fail(400, "Неверный email")
            user.email = email
            user.emailActive = false
            ok("Email сохранён")
        }
        "POST profile/email/activate" -> {
            if (user.email.isBlank()) throw Fail(400, "Email не указан")
            log("letter to ${user.email}: confirm this address for +7${user.phone}")
            user.emailActive = true
            ok("Письмо отправлено на ${user.email}")
        }
        "POST profile/phone" -> {
            val phone = digits(call.param("phone"))
            if (users.containsKey(phone)) throw Fail(409, "Номер уже используется")
            val code = newCode()
            user.phoneChange = phone to code
            log("SMS to +7$phone: code $code")
            ok("Код отправлен")
        }
        "POST profile/phone/confirm" -> {
            val (phone, code) = user.phoneChange ?: throw Fail(400, "Код не запрашивался")
            if (digits(call.param("phone")) != phone || call.param("code") != code) throw Fail(400, "Неверный код")
            users.remove(user.phone)
            user.phone = phone
            user.phoneChange = null
            users[phone] = user
            ok("Номер изменён")
        }
        "POST profile/delete" -> {
            users.remove(user.phone)
            orders.filter { it.user == user && it.active }.forEach { cancel(it) }
            ok("Аккаунт удалён")
        }
        "POST profile/fcm_token" -> {
            user.fcmTokens += call.param("token")
            ok("Сохранено")
        }
        "POST notifications/received" -> {
            user.notificationsReceived += call.param("notification_id")
            ok("Сохранено")
        }
        "GET promo" -> ok(JsonObject().apply { addProperty("code", user.promoCode) })
        "GET promo/invite" -> ok(JsonObject().apply {
            add("invite", JsonObject().apply { addProperty("message", "Дарю $PROMO_BONUS бонусов на поездки в такси по промокоду") })
        })
        "POST promo/activate" -> activatePromo(user, call.param("code").trim().uppercase())
        "GET options" -> ok(options(user))
        "POST cards/remove" -> {
            if (!user.cards.removeIf { it.id == call.param("id") }) throw Fail(404, "Карта не найдена")
            ok("Карта удалена")
        }
        "GET orders/child_seats" -> ok(JsonObject().apply {
            addProperty("zone", "msk")
            add("options", JsonArray().apply {
                TARIFFS.forEach { tariff ->
                    add(JsonObject().apply {
                        addProperty("class_auto", tariff.classAuto)
                        add("child_seats", JsonArray().apply {
                            CHILD_SEATS.forEachIndexed { i, (name, description) ->
                                add(JsonObject().apply {
                                    addProperty("id", i + 1); addProperty("name", name)
                                    addProperty("description", description); addProperty("count", 2)
                                })
                            }
                        })
                    })
                }
            })
        })
        "POST orders/estimate" -> estimate(call.json)
        "POST orders/create" -> createOrder(user, call.json.getAsJsonObject("data") ?: throw Fail(400, "Нет данных заказа"))
        "POST orders/cancel" -> {
            val order = order(user, call.param("order_id"))
            if (!order.active && order.status != STATUS_PLANNED) throw Fail(400, "Заказ уже завершён")
            cancel(order)
            ok("Заказ отменён")
        }
        "GET orders/info" -> ok(fullInfo(order(user, call.param("order_id"))))
        "GET orders/link" -> ok(JsonObject().apply { addProperty("link", "${apiUrl}orders/share?id=${order(user, call.param("order_id")).id}") })
        "GET orders/contract" -> ok(contract(order(user, call.param("order_id"))))
        "GET orders/arrival_time" -> {
            val (lat, lon) = call.point()
            ok(JsonObject().apply {
                addProperty("arrival_time", arrivalMinutes(lat, lon).toString())
                add("arrival_time_predictions", JsonArray().apply {
                    drivers.filter { !it.busy }.sortedBy { Places.distanceKm(lat, lon, it.lat, it.lon) }.take(3).forEach { add(minutesFrom(it, lat, lon).toString()) }
                })
            })
        }
        "POST orders/comment" -> {
            val order = changeable(user, call.param("order_id"))
            order.from = Stop(order.from.address, order.from.city, order.from.lat, order.from.lon, call.param("comment").trim())
            ok("Комментарий изменён")
        }
        "POST orders/time" -> {
            val order = order(user, call.param("order_id"))
            if (order.status != STATUS_PLANNED) throw Fail(400, "Время можно изменить только у запланированного заказа")
            val time = parseTime(call.param("time_when")) ?: throw Fail(400, "Неверное время")
            if (time < System.currentTimeMillis() / 1000 + 3600) throw Fail(400, "Изменить время можно не позднее чем за час до подачи")
            order.timeWhen = time
            ok("Время изменено")
        }
        "POST orders/addresses" -> {
            val order = changeable(user, call.param("order_id"))
            val stops = call.json.getAsJsonArray("address_to")?.map { stop(it.asJsonObject) }.orEmpty()
            if (stops.isEmpty()) throw Fail(400, "Укажите адрес назначения")
            order.to = stops
            val (km, minutes) = order.route
            ok(JsonObject().apply {
                addProperty("km", km.toString()); addProperty("runtime", minutes.roundToInt().toString())
                addProperty("price", order.price.toString())
            })
        }
        "POST orders/fields" -> {
            changeable(user, call.param("order_id")).fields = call.json.getAsJsonArray("fields") ?: JsonArray()
            ok("Поля изменены")
        }
        "POST orders/rate" -> {
            val order = order(user, call.param("order_id"))
            if (order.status != STATUS_RATE) throw Fail(400, "Заказ нельзя оценить")
            val rating = call.param("rating").toIntOrNull() ?: throw Fail(400, "Нет оценки")
            if (rating != -1 && rating !in 1..5) throw Fail(400, "Оценка от 1 до 5")
            order.rating = if (rating == -1) "" else rating.toString()
            order.rateComment = call.param("comment")
            order.status = STATUS_DONE
            ok(if (rating == -1) "Без оценки" else "Спасибо за оценку")
        }
        "GET orders/planned" -> ok(JsonObject().apply {
            add("orders", JsonArray().apply {
                orders.filter { it.user == user && it.status == STATUS_PLANNED }.forEach { order ->
                    add(JsonObject().apply {
                        addProperty("id", order.id.toString()); addProperty("address_from", order.from.address)
                        addProperty("address_to", order.to.lastOrNull()?.address ?: ""); addProperty("calculation", order.calculation)
                        addProperty("time_when", local(order.timeWhen?.times(1000)))
                    })
                }
            })
        })
        "GET orders/history" -> ok(JsonObject().apply {
            add("orders", JsonArray().apply {
                orders.filter { it.user == user && it.status in FINISHED_STATUSES }.sortedByDescending { it.id }.forEach { add(history(it)) }
            })
        })
        "GET orders/last" -> {
            val last = orders.lastOrNull { it.user == user } ?: throw Fail(404, "Заказов ещё не было")
            ok(JsonObject().apply { addProperty("last_order_id", last.id.toString()) })
        }
        "GET sync" -> ok(sync(user))
        "GET support/phone" -> ok(JsonObject().apply { addProperty("phone", SUPPORT_PHONE) })
        "GET support/faq" -> ok(JsonArray().apply {
            FAQ.forEachIndexed { i, (q, a) -> add(JsonObject().apply { addProperty("id", i + 1); addProperty("question", q); addProperty("answer", a) }) }
        })
        "GET support/problems" -> ok(JsonArray().apply {
            PROBLEMS.forEachIndexed { i, (subject, text) -> add(JsonObject().apply { addProperty("id", i + 1); addProperty("subject", subject); addProperty("text", text) }) }
        })
        "POST support/message" -> supportMessage(user, call)
        "GET addresses/search" -> {
            val (lat, lon) = user.location ?: (Places.CENTER_LAT to Places.CENTER_LON)
            ok(JsonArray().apply {
                Places.search(call.param("query"), lat, lon).forEach { place ->
                    add(place.toAddress().apply { addProperty("distance", (Places.distanceKm(lat, lon, place.lat, place.lon) * 1000).roundToInt().toString()) })
                }
            })
        }
        "GET addresses/poi/search" -> {
            val (lat, lon) = user.location ?: (Places.CENTER_LAT to Places.CENTER_LON)
            ok(JsonArray().apply { Places.search(call.param("query"), lat, lon, poiOnly = true).forEach { add(it.toAddress()) } })
        }
        "GET addresses/popular" -> ok(popular(user, call.point()))
        "GET addresses/poi" -> {
            val (lat, lon) = call.point()
            val zoom = call.param("zoom").toDoubleOrNull() ?: 17.0
            val radiusKm = 1.0 * Math.pow(2.0, 17 - zoom)
            ok(JsonArray().apply {
                Places.all.filter { it.poi && Places.distanceKm(lat, lon, it.lat, it.lon) <= radiusKm }.forEach { place ->
                    add(JsonObject().apply {
                        addProperty("id", place.id); addProperty("name", place.name); addProperty("short_name", place.name.split(" ").first())
                        addProperty("address", place.address); addProperty("latitude", place.lat); addProperty("longitude", place.lon)
                    })
                }
            })
        }
        "GET addresses/comments" -> ok(JsonArray().apply {
            orders.filter { it.user == user && it.from.address == call.param("address") && it.from.comment.isNotBlank() }.map { it.from.comment }.distinct().forEach { add(it) }
        })
        "GET addresses/last_location" -> {
            val (lat, lon) = user.location ?: orders.lastOrNull { it.user == user }?.let { it.from.lat to it.from.lon } ?: throw Fail(404, "Местоположение неизвестно")
            ok(Places.geopoint(lat, lon))
        }
        "POST addresses/user_location" -> {
            user.location = call.param("latitude").toDouble() to call.param("longitude").toDouble()
            ok("Сохранено")
        }
        "GET favourites" -> ok(JsonArray().apply { user.favourites.forEach { add(it) } })
        "POST favourites/add" -> {
            val favourite = favourite(call.json)
            favourite.addProperty("id", (nextId++).toString())
            user.favourites += favourite
            ok(JsonObject().apply { add("id", favourite["id"]) })
        }
        "POST favourites/update" -> {
            val favourite = favourite(call.json)
            val index = user.favourites.indexOfFirst { it["id"].asString == call.param("id") }
            if (index < 0) throw Fail(404, "Адрес не найден")
            favourite.addProperty("id", call.param("id"))
            user.favourites[index] = favourite
            ok(JsonObject().apply { add("id", favourite["id"]) })
        }
        "POST favourites/remove" -> {
            if (!user.favourites.removeIf { it["id"].asString == call.param("id") }) throw Fail(404, "Адрес не найден")
            ok(JsonObject().apply { addProperty("id", call.param("id")) })
        }
        else -> throw Fail(404, "Нет такого метода")
    }

    // Login by SMS code

    private fun requestCode(call: Call): Reply {
        val phone = digits(call.param("phone"))
        if (phone.length != 10) throw Fail(400, "Неверный номер телефона")
        if (md5("$phone${call.param("timestamp")}$appSecret") != call.param("sign")) throw Fail(403, "Неверная подпись запроса")
        val code = newCode()
        loginCodes[phone] = code
        log("SMS to +7$phone: code $code")
        return ok(JsonObject().apply {
            addProperty("has_card", users[phone]?.cards?.isNotEmpty() ?: false)
            addProperty("phone_confirmation_text", "Код отправлен на номер +7$phone")
            addProperty("retry_text", "Отправить код повторно")
        })
    }

    private fun login(call: Call): Reply {
        val phone = digits(call.param("phone"))
        if (loginCodes[phone] == null || loginCodes[phone] != call.param("code").trim()) throw Fail(400, "Неверный код")
        loginCodes.remove(phone)
        val user = users.getOrPut(phone) { User(phone) }
        user.token = UUID.randomUUID().toString()
        return ok(JsonObject().apply {
            addProperty("login", phone); addProperty("name", user.name); addProperty("email", user.email)
            addProperty("promo_code", user.promoCode); addProperty("token", user.token)
        })
    }

    private fun activatePromo(user: User, code: String): Reply {
        val owner = users.values.firstOrNull { it.promoCode == code } ?: throw Fail(404, "Промокод не найден")
        if (owner == user) throw Fail(400, "Нельзя активировать свой промокод")
        if (user.usedPromo != null) throw Fail(400, "Промокод уже активирован")
        user.usedPromo = code
        user.bonus += PROMO_BONUS
        owner.bonus += PROMO_BONUS
        return ok(JsonObject().apply { addProperty("message", "Промокод активирован: начислено $PROMO_BONUS бонусов") })
    }

    // Payment methods and cards

    private fun options(user: User) = JsonObject().apply {
        add("available_calculation", JsonArray().apply {
            add(calculation(CASH_ID, "Наличными", "cash"))
            user.cards.forEach { add(calculation(it.id, "XXX - ${it.last4}", it.system)) }
            if (isStaff(user)) add(calculation(company["id"].asString, company["name"].asString, company["type"].asString, company.getAsJsonArray("additional_fields")))
        })
        add("available_tariffs", JsonArray().apply {
            TARIFFS.forEach { add(JsonObject().apply { addProperty("class_auto", it.classAuto.toString()); addProperty("display_name", it.name); addProperty("description", "${it.name}: от ${it.base} ₽") }) }
        })
        addProperty("last_calculation", user.lastCalculation)
        add("available_options", JsonArray())
    }

    private fun isStaff(user: User) = company.getAsJsonArray("staff").any { it.asString == user.phone }

    private fun calculation(id: String, name: String, type: String, fields: JsonArray = JsonArray()) = JsonObject().apply {
        addProperty("id", id); addProperty("name", name); addProperty("type", type)
        addProperty("order_button_text", "Заказать"); addProperty("delayed_orders_available", true)
        addProperty("other_person_order_available", true); add("additional_fields", fields)
    }

    private fun cardForm(token: String, error: String) = Reply(
        200,
        """<!DOCTYPE html><html><head><meta charset="utf-8"><title>Привязка карты</title></head><body>
        <h1>Привязка карты</h1>${if (error.isBlank()) "" else "<p>$error</p>"}
        <form method="post" action="${apiUrl}cards/bind"><input type="hidden" name="token" value="$token">
        <input name="number" placeholder="Номер карты" inputmode="numeric"><button type="submit">Привязать</button></form></body></html>""",
        "text/html; charset=utf-8"
    )

    private fun bindCard(call: Call): Reply {
        val form = form(String(call.bytes))
        val token = form["token"].orEmpty()
        val user = users.values.firstOrNull { token.isNotBlank() && it.token == token } ?: throw Fail(401, "Требуется авторизация")
        val number = digits(form["number"].orEmpty())
        if (number.length != 16 || !luhn(number)) return cardForm(token, "Неверный номер карты")
        val system = when (number.first()) { '4' -> "visa"; '5' -> "mastercard"; '2' -> "mir"; else -> "card" }
        user.cards += Card((nextId++).toString(), system, number.takeLast(4))
        return Reply(200, """<!DOCTYPE html><html><head><meta charset="utf-8"></head><body><h1>Карта привязана</h1><p>**** ${number.takeLast(4)}</p></body></html>""", "text/html; charset=utf-8")
    }

    // Orders

    private fun stop(o: JsonObject): Stop {
        val point = o.getAsJsonObject("geopoint") ?: throw Fail(400, "Нет координат адреса")
        val lat = point["latitude"].asDouble
        val lon = point["longitude"].asDouble
        if (lat == 0.0 && lon == 0.0) throw Fail(400, "Нет координат адреса")
        return Stop(o["address"]?.asString.orEmpty(), o["city_name"]?.asString.orEmpty(), lat, lon, o["comment"]?.asString.orEmpty())
    }

    /** The route's length (km) and time (minutes): straight lines between the stops, a quarter longer on the roads. */
    private fun route(stops: List<Stop>): Pair<Double, Double> {
        val km = stops.zipWithNext { a, b -> Places.distanceKm(a.lat, a.lon, b.lat, b.lon) }.sum() * ROAD_FACTOR
        return (km * 10).roundToInt() / 10.0 to km / SPEED_KMH * 60
    }

    private fun tariff(classAuto: Int) = TARIFFS.firstOrNull { it.classAuto == classAuto } ?: throw Fail(400, "Тариф недоступен")

    private fun arrivalMinutes(lat: Double, lon: Double): Int {
        val driver = drivers.filter { !it.busy }.minByOrNull { Places.distanceKm(lat, lon, it.lat, it.lon) } ?: return 30
        return minutesFrom(driver, lat, lon)
    }

    private fun minutesFrom(driver: Driver, lat: Double, lon: Double) =
        maxOf(2, (Places.distanceKm(lat, lon, driver.lat, driver.lon) * ROAD_FACTOR / SPEED_KMH * 60).roundToInt())

    private fun estimate(body: JsonObject): Reply {
        val stops = listOf(stop(body.getAsJsonObject("address_from"))) + body.getAsJsonArray("address_to").map { stop(it.asJsonObject) }
        if (stops.size < 2) throw Fail(400, "Укажите адрес назначения")
        val (km, minutes) = route(stops)
        val seats = listOf("child_seat", "child_seat_2").count { (body.getAsJsonObject("options")?.get(it)?.asInt ?: 0) > 0 }
        val prices = JsonArray().apply {
            TARIFFS.forEach { tariff ->
                val price = tariff.price(km, minutes) + CHILD_SEAT_PRICE * seats
                add(JsonObject().apply {
                    addProperty("class_auto", tariff.classAuto); addProperty("price", price.toString())
                    addProperty("price_text", "$price ₽"); addProperty("old_price", "")
                    addProperty("arrival_time", arrivalMinutes(stops.first().lat, stops.first().lon)); addProperty("discount_percent", 0)
                })
            }
        }
        // The line runs through points along each leg, as a router's does, not the stops alone.
        val line = JsonArray().apply {
            add(JsonArray().apply { add(stops.first().lat); add(stops.first().lon) })
            stops.zipWithNext { a, b -> (1..LEG_POINTS).forEach { i -> add(JsonArray().apply { add(a.lat + (b.lat - a.lat) * i / LEG_POINTS); add(a.lon + (b.lon - a.lon) * i / LEG_POINTS) }) } }
        }
        val item = JsonObject().apply {
            addProperty("km", km); addProperty("runtime", minutes.roundToInt()); add("prices", prices)
            add("route", line); addProperty("trip_on_tolls", false)
        }
        return ok(item.deepCopy().apply {
            remove("trip_on_tolls")
            add("routes", JsonArray().apply { add(item) })
            addProperty("child_seat_available", true)
        })
    }

    private fun createOrder(user: User, data: JsonObject): Reply {
        val from = stop(data.getAsJsonObject("address_from") ?: throw Fail(400, "Укажите адрес подачи"))
        val to = data.getAsJsonArray("address_to")?.map { stop(it.asJsonObject) }.orEmpty()
        val calculationId = data["calculation_id"]?.asString ?: CASH_ID
        val calculation = if (calculationId == CASH_ID) "Наличными" else if (calculationId == company["id"].asString && isStaff(user)) company["name"].asString
            else user.cards.firstOrNull { it.id == calculationId }?.let { "${it.system} **${it.last4}" } ?: throw Fail(400, "Способ оплаты недоступен")
        val options = data.getAsJsonObject("options") ?: JsonObject()
        val timeWhen = data["time_when"]?.asLong?.let { if (it > 100_000_000_000) it / 1000 else it }
        if (timeWhen != null && timeWhen < System.currentTimeMillis() / 1000 - 60) throw Fail(400, "Время подачи уже прошло")
        val order = Order(nextId++, user, from, to, tariff(options["class_auto"]?.asInt ?: 1), calculation, timeWhen)
        order.childSeats = listOf("child_seat", "child_seat_2").count { (options[it]?.asInt ?: 0) > 0 }
        order.fields = data.getAsJsonArray("additional_fields") ?: JsonArray()
        user.lastCalculation = calculationId
        orders += order
        log("order ${order.id} from +7${user.phone}: ${order.title}, ${order.price} ₽")
        return ok(JsonObject().apply { addProperty("id", order.id.toString()); addProperty("date_created", local(order.created)) })
    }

    private fun order(user: User, id: String): Order =
        orders.firstOrNull { it.user == user && it.id.toString() == id } ?: throw Fail(404, "Заказ не найден")

    private fun changeable(user: User, id: String): Order {
        val order = order(user, id)
        if (order.status !in CHANGEABLE_STATUSES) throw Fail(400, "Заказ уже нельзя изменить")
        return order
    }

    private fun cancel(order: Order) {
        order.status = 8
        order.ended = System.currentTimeMillis()
        order.driver?.busy = false
    }

    /**
     * Moves an order on by one status once it has stayed [stepMillis] in its own: driver search
     * 1, driver on the way 3, driver waiting 4, client in the car 5, done 6, rating asked 30.
     */
    private fun step(order: Order): Order {
        val now = System.currentTimeMillis()
        if (order.status == STATUS_PLANNED && !isPlanned(order.timeWhen)) {
            order.status = 1
            order.lastStep = now
        }
        if (!order.active || order.status == STATUS_RATE || now - order.lastStep < stepMillis) return order
        order.lastStep = now
        when (order.status) {
            1 -> {
                val driver = drivers.filter { !it.busy }.minByOrNull { Places.distanceKm(order.from.lat, order.from.lon, it.lat, it.lon) }
                    ?: return order
                driver.busy = true
                order.driver = driver
                order.status = 3
            }
            3 -> order.driver?.moveTo(order.from.lat, order.from.lon).also { order.status = 4 }
            4 -> order.status = 5.also { order.started = now }
            5 -> {
                val last = order.to.lastOrNull() ?: order.from
                order.driver?.moveTo(last.lat, last.lon)
                order.driver?.busy = false
                order.ended = now
                order.status = 6
            }
            6 -> order.status = STATUS_RATE
        }
        return order
    }

    private fun Driver.moveTo(lat: Double, lon: Double) {
        this.lat = lat
        this.lon = lon
    }

    private fun sync(user: User): JsonObject {
        val active = orders.filter { it.user == user }.map { step(it) }.filter { it.active }
        val current = active.lastOrNull()
        return JsonObject().apply {
            addProperty("order_status", current?.status ?: 0)
            addProperty("order_id", current?.id ?: 0)
            add("active_orders", JsonArray().apply {
                active.forEach { order ->
                    add(JsonObject().apply {
                        addProperty("order_id", order.id.toString()); addProperty("order_status", order.status.toString())
                        addProperty("order_title", order.title)
                        addProperty("arrival_time_min", order.driver?.let { arrivalFrom(it, order).toString() } ?: "")
                        order.driver?.let { add("driver_geopoint", Places.geopoint(it.lat, it.lon)) }
                    })
                }
            })
            addProperty("bonus_balance", user.bonus.toString())
        }
    }

    private fun arrivalFrom(driver: Driver, order: Order) =
        (Places.distanceKm(driver.lat, driver.lon, order.from.lat, order.from.lon) * ROAD_FACTOR / SPEED_KMH * 60).roundToInt()

    private fun fullInfo(order: Order): JsonObject {
        val (km, minutes) = order.route
        val price = order.price
        return JsonObject().apply {
            add("address_from", order.from.toJson(withComment = true))
            add("address_to", JsonArray().apply { order.to.forEach { add(it.toJson(withComment = false)) } })
            addProperty("calculation", order.calculation)
            addProperty("calculation_type", when (order.calculation) { "Наличными" -> "cash"; company["name"].asString -> company["type"].asString; else -> "card" })
            addProperty("change_address_available", order.status in CHANGEABLE_STATUSES)
            addProperty("class_auto_name", order.tariff.name)
            add("driver", order.driver?.let { driver ->
                JsonObject().apply {
                    addProperty("rating", driver.info[8].toDouble()); add("geopoint", Places.geopoint(driver.lat, driver.lon))
                    addProperty("add_number", driver.info[2]); addProperty("auto_color", driver.info[3]); addProperty("auto_name", driver.info[4])
                    addProperty("auto_number", driver.info[5]); addProperty("autopark_name", "Таксопарк «Центр»")
                    addProperty("name", driver.info[0]); addProperty("personal_photo", ""); addProperty("phone", driver.info[1])
                }
            } ?: JsonNull.INSTANCE)
            addProperty("id", order.id.toString())
            addProperty("km", km.toString())
            add("options", JsonObject().apply { addProperty("class_auto", order.tariff.classAuto.toString()) })
            addProperty("pay_time_wait", "0")
            addProperty("price_client", price.toString())
            add("rating", JsonObject().apply { addProperty("rated", order.rating.orEmpty()) })
            addProperty("runtime", minutes.roundToInt().toString())
            addProperty("time_end_local", local(order.ended))
            addProperty("time_start_local", local(order.started))
            addProperty("time_when_local", local(order.timeWhen?.times(1000) ?: order.created))
            add("receipts", JsonArray().apply {
                if (order.status in FINISHED_STATUSES + listOf(6, STATUS_RATE) && order.status != 8) add(JsonObject().apply { addProperty("url", "${apiUrl}orders/document?id=${order.id}") })
            })
            addProperty("price", price.toString())
            addProperty("child_seat_text", if (order.childSeats > 0) "Детских кресел: ${order.childSeats}" else "")
            addProperty("price_with_nds", price.toDouble())
            addProperty("price_without_nds", (price / 1.2 * 100).roundToInt() / 100.0)
            addProperty("price_nds", ((price - price / 1.2) * 100).roundToInt() / 100.0)
            addProperty("show_nds_details", order.calculation != "Наличными")
            addProperty("show_contract_info", true)
        }
    }

    private fun contract(order: Order) = JsonObject().apply {
        add("data", JsonArray().apply {
            fun item(name: String, value: Any) = add(JsonObject().apply {
                addProperty("name", name)
                when (value) { is Boolean -> addProperty("value", value); is Int -> addProperty("value", value); else -> addProperty("value", value.toString()) }
            })
            item("Номер заказа", order.id)
            item("Тариф", order.tariff.name)
            item("Маршрут", order.title)
            item("Стоимость, ₽", order.price)
            item("Поездка завершена", order.status in FINISHED_STATUSES + listOf(6, STATUS_RATE))
        })
        addProperty("description", "Заказ-наряд на перевозку пассажиров и багажа легковым такси")
        add("supplier_info", JsonObject().apply {
            add("supplier", JsonObject().apply { addProperty("name", "ООО «Такси Центр»"); addProperty("inn", "7700000001"); addProperty("ogrn", "1027700000001") })
            add("partner", JsonObject().apply { addProperty("name", "ООО «Таксопарк Центр»"); addProperty("inn", "7700000002"); addProperty("ogrn", "1027700000002") })
        })
        addProperty("contract_url", "${apiUrl}orders/document?id=${order.id}")
    }

    private fun orderPage(call: Call): Reply {
        val order = orders.firstOrNull { it.id.toString() == call.param("id") } ?: throw Fail(404, "Заказ не найден")
        val status = mapOf(1 to "Ищем водителя", 3 to "Водитель в пути", 4 to "Водитель ожидает", 5 to "В пути", 6 to "Завершён", STATUS_RATE to "Завершён", STATUS_DONE to "Завершён", 8 to "Отменён", STATUS_PLANNED to "Запланирован")[order.status]
        return Reply(200, """<!DOCTYPE html><html><head><meta charset="utf-8"><title>Заказ № ${order.id}</title></head><body>
            <h1>Заказ № ${order.id}</h1><p>${order.title}</p><p>$status</p><p>${order.tariff.name}, ${order.price} ₽, ${order.calculation}</p></body></html>""", "text/html; charset=utf-8")
    }

    private fun history(order: Order) = JsonObject().apply {
        addProperty("address_from", order.from.address)
        addProperty("address_to", order.to.lastOrNull()?.address.orEmpty())
        addProperty("calculation", order.calculation)
        addProperty("id", order.id.toString())
        addProperty("price_client", order.price.toString())
        addProperty("rating", order.rating.orEmpty())
        addProperty("time_start", local(order.started))
        addProperty("time_end", local(order.ended))
        addProperty("time_when", local(order.timeWhen?.times(1000) ?: order.created))
        addProperty("centered_addresses", order.to.dropLast(1).joinToString("; ") { it.address })
        addProperty("calculation_id", if (order.calculation == "Наличными") CASH_ID.toInt() else 0)
        addProperty("status_id", order.status)
    }

    // Addresses

    /** The user's most frequent destinations first, then the places nearest the point. */
    private fun popular(user: User, point: Pair<Double, Double>) = JsonArray().apply {
        val frequent = orders.filter { it.user == user }.flatMap { it.to }.groupingBy { it.address }.eachCount()
            .entries.sortedByDescending { it.value }.mapNotNull { entry -> orders.flatMap { it.to }.firstOrNull { it.address == entry.key } }
        frequent.take(3).forEach { stop ->
            add(stop.toJson(withComment = false).apply { addProperty("name", ""); add("comments", JsonArray()) })
        }
        Places.nearest(point.first, point.second, 5 - minOf(3, frequent.size)).forEach { place ->
            add(place.toAddress().apply { add("comments", JsonArray()) })
        }
    }

    private fun favourite(body: JsonObject): JsonObject {
        if (body["name"]?.asString.isNullOrBlank() || body["address"]?.asString.isNullOrBlank()) throw Fail(400, "Введите название и адрес")
        stop(body)
        return body.deepCopy()
    }

    // Support

    private fun supportMessage(user: User, call: Call): Reply {
        val contentType = call.exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val parts = Multipart.parse(contentType, call.bytes)
        val text = parts["text"]?.let { String(it.second) }.orEmpty().trim()
        if (text.isBlank()) throw Fail(400, "Введите текст сообщения")
        val message = SupportMessage(user.phone, text, parts["problem_id"]?.let { String(it.second) }, parts["order_id"]?.let { String(it.second) }, parts["file"]?.second)
        supportMessages += message
        log("support message from +7${user.phone}: $text${message.file?.let { " (file, ${it.size} bytes)" } ?: ""}")
        return ok("Сообщение отправлено")
    }

    // Helpers

    private fun isPlanned(timeWhen: Long?) = timeWhen != null && timeWhen * 1000 - System.currentTimeMillis() > PLANNED_AHEAD_MILLIS

    private fun newCode() = (1000 + Random.nextInt(9000)).toString()

    private fun local(millis: Long?): String = millis?.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(Date(it)) }.orEmpty()

    private fun parseTime(value: String): Long? = value.toLongOrNull()?.let { if (it > 100_000_000_000) it / 1000 else it }
        ?: runCatching { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).parse(value)!!.time / 1000 }.getOrNull()

    companion object {
        const val CASH_ID = "1"
        const val PROMO_BONUS = 100
        const val CHILD_SEAT_PRICE = 100
        const val SUPPORT_PHONE = "+78005553535"
        const val STATUS_RATE = 30
        const val STATUS_DONE = 7
        const val STATUS_PLANNED = 2
        private const val ROAD_FACTOR = 1.25
        private const val SPEED_KMH = 25.0
        private const val LEG_POINTS = 4
        private const val PLANNED_AHEAD_MILLIS = 30 * 60_000L
        private val ACTIVE_STATUSES = listOf(1, 3, 4, 5, 6, STATUS_RATE)
        private val CHANGEABLE_STATUSES = listOf(STATUS_PLANNED, 1, 3, 4, 5)
        private val FINISHED_STATUSES = listOf(STATUS_DONE, 8)
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        val TARIFFS = listOf(
            Tariff(1, "Эконом", 99, 12.0, 5.0),
            Tariff(6, "Комфорт", 149, 16.0, 7.0),
            Tariff(8, "Комфорт+", 199, 20.0, 8.0),
            Tariff(2, "Бизнес", 299, 28.0, 10.0),
            Tariff(9, "Минивэн", 249, 24.0, 9.0)
        )

        private val CHILD_SEATS = listOf("Кресло 9–18 кг" to "Для детей от 9 месяцев до 4 лет", "Бустер 15–36 кг" to "Для детей от 3 до 12 лет")

        // name, phone, extension, colour, car, plate, latitude, longitude, rating
        private val DRIVERS = listOf(
            arrayOf("Алексей", "79001110001", "101", "белый", "Kia Rio", "А123ВС777", "55.7600", "37.6250", "4.9"),
            arrayOf("Марина", "79001110002", "102", "серый", "Hyundai Solaris", "В456ОР799", "55.7420", "37.5900", "4.8"),
            arrayOf("Ильдар", "79001110003", "103", "чёрный", "Toyota Camry", "Е789КХ197", "55.7800", "37.6500", "5.0"),
            arrayOf("Сергей", "79001110004", "104", "синий", "Skoda Octavia", "К321МН777", "55.7100", "37.5600", "4.7"),
            arrayOf("Ольга", "79001110005", "105", "белый", "Volkswagen Polo", "М654ТУ750", "55.8000", "37.6000", "4.9")
        )

        private val FAQ = listOf(
            "Как заказать такси?" to "Укажите адрес подачи и назначения, выберите тариф и нажмите «Заказать».",
            "Как оплатить картой?" to "Привяжите карту в разделе «Способы оплаты» и выберите её при заказе.",
            "Как отменить заказ?" to "Откройте заказ и нажмите «Отменить заказ».",
            "Как получить бонусы?" to "Пригласите друга по своему промокоду: бонусы получите вы оба."
        )

        private val PROBLEMS = listOf(
            "Водитель не приехал" to "Машина не приехала к указанному адресу",
            "Неверная стоимость" to "Стоимость поездки отличается от расчётной",
            "Забытые вещи" to "Я оставил вещи в машине",
            "Другое" to "Другой вопрос"
        )

        fun md5(text: String): String = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

        private fun digits(value: String) = value.filter { it.isDigit() }.let { if (it.length == 11 && (it.startsWith("7") || it.startsWith("8"))) it.drop(1) else it }

        private fun luhn(number: String) = number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum() % 10 == 0

        private fun form(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

        /** Starts the server on the port of the system property taxi.port (8080 by default) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            TaxiServer(System.getProperty("taxi.port", "8080").toInt(), System.getProperty("taxi.app.secret", "")).start()
        }
    }
}
