/*
 * Builds and sends the app's server and geocoder requests for one process-wide instance made by
 * getInstance. Each public call first forms a Request through get, post or postBody. These resolve
 * the path against ApiVariables.API_URL and pass needAuth on to buildRequestBuilder. The call then
 * hands that Request to its own sender and emits the BaseRespond from a defaultFlow, or returns it
 * from withContext(Dispatchers.IO) for the suspend calls. The shared gson writes request bodies
 * and reads the geocoder and contract answers. The settings DataStore supplies the token for
 * getPaymentUrl and receives the profile fields. getClientInfo, getFaqInfo and getSupportProblems
 * also store what a success returns.
 */
package ru.alrato.api.utils.modules

import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.io.File
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import ru.alrato.api.ApiModule
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.ModelResponse
import ru.alrato.api.data.SettingsData
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.CallResult
import ru.alrato.api.data.api.ChildSeatResult
import ru.alrato.api.data.api.DriverArrivalTime
import ru.alrato.api.data.api.EstimationPrices
import ru.alrato.api.data.api.JsonBoolOrStringOrInt
import ru.alrato.api.data.api.JsonBoolOrStringOrIntAdapter
import ru.alrato.api.data.api.LastOrderResult
import ru.alrato.api.data.api.LoginResult
import ru.alrato.api.data.api.OrderContractInfo
import ru.alrato.api.data.api.OrderOptions
import ru.alrato.api.data.api.PoiItem
import ru.alrato.api.data.api.PromoCodeData
import ru.alrato.api.data.api.RequestSms
import ru.alrato.api.data.api.SyncData
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.address.FavouriteAddress
import ru.alrato.api.data.api.address.FavouriteAddressResult
import ru.alrato.api.data.api.address.PoiAddress
import ru.alrato.api.data.api.address.SearchAddressResult
import ru.alrato.api.data.api.change.ChangeAdditionalFields
import ru.alrato.api.data.api.change.ChangeAddressesTo
import ru.alrato.api.data.api.change.ChangeAllAddressResult
import ru.alrato.api.data.api.change.ChangeOrderComment
import ru.alrato.api.data.api.change.ChangeOrderTime
import ru.alrato.api.data.api.history.OrderHistoryResult
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.data.api.order.AdditionalFieldMini
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.api.order.CreateOrderResult
import ru.alrato.api.data.api.order.OrderDataImpl
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.data.api.order.preorder.PreOrder
import ru.alrato.api.data.api.order.preorder.PreOrderResult
import ru.alrato.api.data.api.promo.PromoShareText
import ru.alrato.api.data.api.support.FaqData
import ru.alrato.api.data.api.support.SupportPhone
import ru.alrato.api.data.api.support.SupportProblem
import ru.alrato.api.data.api.user.UserInfo
import ru.alrato.api.data.yandex.YCallResponse
import ru.alrato.api.defaultFlow
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.EncryptionUtils
import ru.alrato.api.utils.serializers.AddressFromSerializer
import ru.alrato.api.utils.serializers.AddressToSerializer
import ru.alrato.api.utils.serializers.OrderSerializer
import ru.alrato.api.utils.settingsDataStore

/**
 * Every call of the taxi server. Each method builds its request here and hands it to its piece in
 * this package (SendRequestCall, the *Request helpers and senders), which turns network and parse
 * failures into BaseRespond error codes (2000 no server, 3000 timeout, 1000 bad data).
 *
 * The paths below, under [ApiVariables.API_URL], are the server's contract; reads are GET with
 * query parameters, changes are POST with a JSON body. Every call but the two of the SMS login
 * sends the saved token as Authorization.
 */
class ApiUtilsFactory internal constructor(context: Context, val client: OkHttpClient) {

    /**
     * One Gson for both directions: the four adapters decide how AddressFrom, AddressTo,
     * OrderDataImpl and JsonBoolOrStringOrInt fields are written and read, so the bodies of
     * createOrder, getEstimationPrice and the address changes are shaped by them.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(AddressFrom::class.java, AddressFromSerializer())
        .registerTypeAdapter(AddressTo::class.java, AddressToSerializer())
        .registerTypeAdapter(OrderDataImpl::class.java, OrderSerializer())
        .registerTypeAdapter(JsonBoolOrStringOrInt::class.java, JsonBoolOrStringOrIntAdapter())
        .create()

    /**
     * A getter, not a stored value, so each access reads ApiVariables.API_VERSION as it is at that
     * moment.
     */
    internal val apiVersion: String get() = ApiVariables.API_VERSION
    /**
     * Sent as User-Agent to the geocoder; on SDK level 33 it reads "Android/33 app/" followed by
     * API_APP_VERSION.
     */
    internal val deviceAgent: String get() = "Android/${Build.VERSION.SDK_INT} app/${ApiVariables.API_APP_VERSION}"
    /**
     * Taken from the application context, so this long-lived singleton keeps no activity alive.
     */
    internal val dataStore: DataStore<SettingsData> = context.applicationContext.settingsDataStore

    /**
     * True for an answer that is not the server's JSON: empty, or a page such as a proxy's error.
     */
    fun bodyContainsError(body: String): Boolean {
        // Leading whitespace is dropped first, so "  {" still counts as JSON, while a blank body
        // or an HTML page starting with "<" gives true; only the first character is looked at.
        val start = body.trimStart()
        return start.isEmpty() || !(start.startsWith("{") || start.startsWith("["))
    }

    /**
     * Reads a raw body straight into BaseRespond<OrderContractInfo> with the shared gson, so the
     * custom adapters apply; the TypeToken keeps the generic argument that erasure would otherwise
     * lose.
     */
    fun parseOrderContractResponse(body: String): BaseRespond<OrderContractInfo> =
        gson.fromJson(body, ContractInfoTypeToken().type)

    /**
     * Appends the slash-separated path to API_URL as separate segments, then hands the finished
     * URL and needAuth to buildRequestBuilder and fixes the method as GET.
     */
    private suspend fun get(path: String, query: Map<String, Any?> = emptyMap(), needAuth: Boolean = true): Request {
        val url = ApiVariables.API_URL.toHttpUrl().newBuilder().addPathSegments(path).apply {
            // Each non-null value is sent through toString and each null one drops its key, e.g.
            // {order_id=7, x=null} yields ?order_id=7 with no x at all.
            query.forEach { (key, value) -> if (value != null) addQueryParameter(key, value.toString()) }
        }.build().toString()
        return buildRequestBuilder(url, emptyMap(), needAuth).get().build()
    }

    /**
     * A String body is sent as is, so callers that built JSON themselves are not encoded twice;
     * anything else, maps and JsonObject included, goes through gson.toJson, and an empty
     * JsonObject becomes "{}".
     */
    private suspend fun post(path: String, body: Any, needAuth: Boolean = true): Request =
        postBody(path, (body as? String ?: gson.toJson(body)).toRequestBody(JSON), needAuth)

    /**
     * Takes a ready RequestBody so the multipart support message keeps its own content type;
     * unlike get, the URL carries no query.
     */
    private suspend fun postBody(path: String, body: RequestBody, needAuth: Boolean = true): Request {
        val url = ApiVariables.API_URL.toHttpUrl().newBuilder().addPathSegments(path).build().toString()
        return buildRequestBuilder(url, emptyMap(), needAuth).post(body).build()
    }

    /**
     * Unwraps a successful result; a failure, or a success whose result is null, throws
     * toApiException(), so callers using it emit bare values and report errors by throwing.
     */
    private fun <T> BaseRespond<T>.orThrow(): T = if (isSuccess) result ?: throw toApiException() else throw toApiException()

    /**
     * Query pair shared by the point-based reads; each value goes out through toString, e.g.
     * latitude=55.75&longitude=37.61.
     */
    private fun point(point: GeoPoint) = mapOf("latitude" to point.latitude, "longitude" to point.longitude)

    // Login by SMS code

    /** Asks the server to send an SMS code; the sign is md5(phone + timestamp + app secret). */
    fun requestConfirmCode(phone: String): Flow<BaseRespond<CallResult>> = defaultFlow {
        // Unix seconds. This single read goes both into the body and into the signed text, so the
        // two always agree.
        val timestamp = System.currentTimeMillis() / 1000
        // The signed text joins phone, timestamp and APP_SECRET with no separator, e.g. phone
        // "123" and 1700000000 give "1231700000000" followed by the secret.
        val body = RequestSms(timestamp = timestamp, sign = EncryptionUtils.md5("$phone$timestamp${ApiVariables.APP_SECRET}"))
        // The phone is added to the JSON tree after RequestSms is serialised, so it is in the body
        // whichever fields RequestSms has; addProperty replaces a member of the same name.
        val json = gson.toJsonTree(body).asJsonObject.apply { addProperty("phone", phone) }
        // Passed as a String so post does not encode it again; sent without a token because none
        // exists before login.
        emit(SendRequestCall(this@ApiUtilsFactory, post("auth/code", json.toString(), needAuth = false), "requestConfirmCode")())
    }

    fun checkConfirmCode(phone: String, code: String): Flow<BaseRespond<LoginResult>> = defaultFlow {
        // Also tokenless; gson writes the map as {"phone":…,"code":…}.
        emit(checkConfirmCodeSendRequest(post("auth/login", mapOf("phone" to phone, "code" to code), needAuth = false), "checkConfirmCode"))
    }

    // Profile

    fun changePhone(phone: String): Flow<BaseRespond<String>> = defaultFlow {
        emit(changePhoneRequest(post("profile/phone", mapOf("phone" to phone)), "changePhone"))
    }

    fun checkConfirmChangeNumber(phone: String, code: String): Flow<BaseRespond<String>> = defaultFlow {
        emit(checkConfirmChangeNumberSendRequest(post("profile/phone/confirm", mapOf("phone" to phone, "code" to code)), "checkConfirmChangeNumber"))
    }

    fun deleteAccount(): Flow<BaseRespond<String>> = defaultFlow {
        // The server gets a POST with the body "{}", since post always needs a body.
        emit(deleteAccountRequest(post("profile/delete", JsonObject()), "deleteAccount"))
    }

    /** The profile; its name, email and email state are kept in the settings. */
    fun getClientInfo(): Flow<BaseRespond<UserInfo>> = defaultFlow {
        // The settings are written only for a success with a non-null result, and before emit, so
        // a collector that reads the store after this emission sees the new name, email and email
        // state.
        val respond = clientInfoRequest(get("profile"), "getClientInfo")
        respond.result?.takeIf { respond.isSuccess }?.let { info ->
            dataStore.updateData {
                it.toBuilder().setUserName(info.name).setUserEmail(info.email).setEmailIsActive(info.emailIsActive).build()
            }
        }
        // Emitted whether or not it succeeded; only the store update depends on success.
        emit(respond)
    }

    fun changeUserName(name: String): Flow<BaseRespond<String>> = defaultFlow {
        emit(changeUserNameSendRequest(post("profile/name", mapOf("name" to name)), "changeUserName"))
    }

    fun changeUserEmail(email: String): Flow<BaseRespond<String>> = defaultFlow {
        emit(changeUserEmailRequest(post("profile/email", mapOf("email" to email)), "changeUserEmail"))
    }

    fun sendActivateEmail(): Flow<BaseRespond<String>> = defaultFlow {
        emit(sendActivateEmailRequest(post("profile/email/activate", JsonObject()), "sendActivateEmail"))
    }

    fun saveFcmToken(token: String): Flow<BaseRespond<String>> = defaultFlow {
        emit(saveFcmTokenRequest(post("profile/fcm_token", mapOf("token" to token)), "saveFcmToken"))
    }

    /**
     * Suspends on the IO dispatcher and returns one answer, for callers that are not collecting a
     * flow.
     */
    suspend fun notificationReceived(notificationId: String): BaseRespond<String> = withContext(Dispatchers.IO) {
        sendNotificationRequest(post("notifications/received", mapOf("notification_id" to notificationId)), "notificationReceived")
    }

    // Promo codes

    /** The user's promo code; the splash screen also reads its status to know whether the token is valid. */
    suspend fun getPromo(): BaseRespond<PromoCodeData> = withContext(Dispatchers.IO) {
        SendRequestCall(this@ApiUtilsFactory, get("promo"), "getPromo")()
    }

    /**
     * Runs the same request as getPromo, only wrapped in a flow.
     */
    fun getPromoCode(): Flow<BaseRespond<PromoCodeData>> = defaultFlow { emit(getPromo()) }

    fun getInviteText(): Flow<BaseRespond<PromoShareText>> = defaultFlow {
        emit(inviteTextRequest(get("promo/invite"), "getInviteText"))
    }

    fun activatePromoCode(code: String): Flow<ModelResponse> = defaultFlow {
        // Only this call turns BaseRespond into ModelResponse: a success carries true and the
        // server's message, which may be null, and a failure carries the status and
        // getErrorMessage().
        val respond = sendActivatePromoCode(post("promo/activate", mapOf("code" to code)), "activatePromoCode")
        emit(
            if (respond.isSuccess) ModelResponse.Success(true, respond.result?.message)
            else ModelResponse.Error(respond.status, respond.getErrorMessage())
        )
    }

    // Tariffs, payment methods and cards

    fun getClientOptions(): Flow<BaseRespond<ClientOptions>> = defaultFlow {
        emit(ClientOptionsRequest(this@ApiUtilsFactory, get("options"), "getClientOptions").send())
    }

    /** The page that binds a new card, opened in the web view; it carries the token itself. */
    suspend fun getPaymentUrl(): String {
        // The token is read once from the current settings with first(), so a URL already built
        // keeps the token it was built with.
        val token = PaymentUrlMapFlow(dataStore.data).first()
        // addQueryParameter percent-encodes the token, whatever characters it has.
        return ApiVariables.API_URL.toHttpUrl().newBuilder().addPathSegments("cards/bind")
            .addQueryParameter("token", token).build().toString()
    }

    fun removeCard(cardId: String): Flow<BaseRespond<String>> = defaultFlow {
        emit(SendRequestCall(this@ApiUtilsFactory, post("cards/remove", mapOf("id" to cardId)), "removeCard")())
    }

    // Price and order

    fun getChildSeatData(point: GeoPoint): Flow<BaseRespond<ChildSeatResult>> = defaultFlow {
        emit(childSeatDataRequest(get("orders/child_seats", point(point)), "getChildSeatData"))
    }

    fun getEstimationPrice(
        from: AddressFrom,
        to: List<AddressTo>,
        options: OrderOptions?,
        paymentMethod: String,
        timeWhen: String
    ): Flow<BaseRespond<EstimationPrices>> = defaultFlow {
        // Stops go in as one JSON array in their order; missing options become default
        // OrderOptions so the key is always present; a blank timeWhen such as "" or "  " sends no
        // time_when key.
        val body = JsonObject().apply {
            add("address_from", gson.toJsonTree(from))
            add("address_to", gson.toJsonTree(to))
            add("options", (options ?: OrderOptions()).toJson())
            addProperty("calculation", paymentMethod)
            if (timeWhen.isNotBlank()) addProperty("time_when", timeWhen)
        }
        // body.toString() goes in as a String so post sends it unchanged.
        emit(EstimationPriceRequest(this@ApiUtilsFactory, post("orders/estimate", body.toString()), "getEstimationPrice").send())
    }

    fun createOrder(order: OrderDataImpl): Flow<BaseRespond<CreateOrderResult>> = defaultFlow {
        // gson.toJson runs here so the registered OrderSerializer shapes the body; post then
        // passes the String through.
        emit(createOrderSendRequest(post("orders/create", gson.toJson(order)), "createOrder"))
    }

    fun cancelOrder(orderInfo: String): Flow<BaseRespond<String>> = defaultFlow {
        // The parameter holds the order id and is sent under the key order_id.
        emit(CancelOrderRequestSender(this@ApiUtilsFactory, post("orders/cancel", mapOf("order_id" to orderInfo)), "cancelOrder").send())
    }

    fun getOrderFullInfo(orderId: String): Flow<BaseRespond<OrderFullInfo>> = defaultFlow {
        // The request object runs as the block of coroutineScope, so any child coroutines it
        // starts finish before the result is emitted.
        emit(coroutineScope(GetOrderFullInfoRequest(this@ApiUtilsFactory, get("orders/info", mapOf("order_id" to orderId)), "getOrderFullInfo")))
    }

    /** The link that shares the trip. */
    fun getOrderUrl(orderId: String): Flow<String> = defaultFlow {
        // orThrow makes a failed answer end the flow with an exception, so collectors receive only
        // the link string.
        emit(coroutineScope(GetOrderUrlRequest(this@ApiUtilsFactory, get("orders/link", mapOf("order_id" to orderId)), "getOrderUrl")).orThrow().link)
    }

    fun getContractInfo(orderId: Int): Flow<BaseRespond<OrderContractInfo>> = defaultFlow {
        // The Int id goes out through toString, e.g. 42 as order_id=42.
        emit(ContractInfoRequest(this@ApiUtilsFactory, get("orders/contract", mapOf("order_id" to orderId)), "getContractInfo").send())
    }

    fun getArrivalTime(point: GeoPoint): Flow<DriverArrivalTime> = defaultFlow {
        // Emits the bare DriverArrivalTime; a failed or empty answer throws instead.
        emit(arrivalTimeRequest(get("orders/arrival_time", point(point)), "getArrivalTime").orThrow())
    }

    // Changes of an order

    fun changeComment(orderId: String, comment: String): Flow<BaseRespond<String>> = defaultFlow {
        // orderId.toInt() throws NumberFormatException for a non-numeric id inside the flow,
        // before any request is built.
        emit(changeCommentRequest(post("orders/comment", ChangeOrderComment(orderId.toInt(), comment)), "changeComment"))
    }

    fun changeTimeFuture(orderId: Int, time: Long): Flow<BaseRespond<String>> = defaultFlow {
        // The time is sent as its decimal string, e.g. 1700000000 as "1700000000", in whatever
        // unit the caller used.
        emit(changeTimeFutureRequest(post("orders/time", ChangeOrderTime(orderId, time.toString())), "changeTimeFuture"))
    }

    fun changeAllAddressesTo(orderId: Int, addresses: List<AddressTo>): Flow<BaseRespond<ChangeAllAddressResult>> = defaultFlow {
        emit(ChangeAllAddressesToRequestSender(this@ApiUtilsFactory, post("orders/addresses", ChangeAddressesTo(orderId, addresses)), "changeAllAddressesTo").send())
    }

    fun changeAdditionalFields(orderId: Int, fields: List<AdditionalFieldMini>): Flow<BaseRespond<String>> = defaultFlow {
        emit(ChangeAdditionalFieldsRequestSender(this@ApiUtilsFactory, post("orders/fields", ChangeAdditionalFields(orderId, fields)), "changeAdditionalFields").send())
    }

    /** A rating of -1 means the user closed the rating without one. */
    fun rateOrder(orderId: String, rating: Int, comment: String): Flow<BaseRespond<String>> = defaultFlow {
        // Gson writes the map as is: order_id stays a string and rating a number, so -1 goes out
        // as "rating":-1.
        emit(sendRateOrderRequest(post("orders/rate", mapOf("order_id" to orderId, "rating" to rating, "comment" to comment)), "rateOrder"))
    }

    // Orders lists and the sync loop

    fun getPlannedOrders(): Flow<List<PreOrder>> = defaultFlow {
        // The cast checks only BaseRespond, so a different result type would surface as a
        // ClassCastException when .orders is read; orThrow leaves just the orders list.
        @Suppress("UNCHECKED_CAST")
        val respond = PlannedOrdersRequest(this@ApiUtilsFactory, get("orders/planned"), "getPlannedOrders").invokeSuspend() as BaseRespond<PreOrderResult>
        emit(respond.orThrow().orders)
    }

    fun getOrdersHistory(): Flow<BaseRespond<OrderHistoryResult>> = defaultFlow {
        emit(coroutineScope(GetOrdersHistoryRequest(this@ApiUtilsFactory, get("orders/history"), "getOrdersHistory")))
    }

    /** Where the last order started (the default point when there is none). */
    suspend fun getLastOrderAddressGeo(): GeoPoint = withContext(Dispatchers.IO) {
        // Two requests in sequence: orders/last gives the id, then orders/info gives its start
        // point.
        val last = SendRequestCall(this@ApiUtilsFactory, get("orders/last"), "getLastOrderAddressGeo").invoke<LastOrderResult>()
        val orderId = last.result?.lastOrderId.orEmpty()
        // A failed first call, a null result or a blank id returns GeoPoint() without a second
        // request.
        if (!last.isSuccess || orderId.isBlank()) return@withContext GeoPoint()
        val info = SendRequestCall(this@ApiUtilsFactory, get("orders/info", mapOf("order_id" to orderId)), "getLastOrderAddressGeo").invoke<OrderFullInfo>()
        // A failed second call or a missing addressFrom also falls back to GeoPoint().
        info.result?.addressFrom?.geoPoint ?: GeoPoint()
    }

    fun sync(): Flow<BaseRespond<SyncData>> = defaultFlow {
        emit(SyncRequest(this@ApiUtilsFactory, get("sync"), "sync")())
    }

    // Support

    val supportPhone: Flow<BaseRespond<SupportPhone>>
        get() = defaultFlow { emit(SendRequestCall(this@ApiUtilsFactory, get("support/phone"), "supportPhone")()) }

    /** The FAQ; kept in ApiVariables.questions for the support screen. */
    fun getFaqInfo(): Flow<BaseRespond<List<FaqData>>> = defaultFlow {
        val respond = faqInfoRequest(get("support/faq"), "getFaqInfo")
        // The shared list is cleared and refilled only on success, so a failed call keeps the
        // previous FAQ, while a success with a null result leaves it empty.
        if (respond.isSuccess) ApiVariables.questions.apply { clear(); addAll(respond.result.orEmpty()) }
        emit(respond)
    }

    /** The problems a message to support can be about; kept in ApiVariables.problemsList. */
    fun getSupportProblems(): Flow<BaseRespond<List<SupportProblem>>> = defaultFlow {
        val respond = sendSupportProblemsRequest(get("support/problems"), "getSupportProblems")
        // Same rule as the FAQ: only a success replaces the shared list.
        if (respond.isSuccess) ApiVariables.problemsList.apply { clear(); addAll(respond.result.orEmpty()) }
        emit(respond)
    }

    /** A message with an optional attachment, sent as a multipart form. */
    fun sendMessageToSupport(file: File?, text: String, problemId: Int?, orderId: Int?): Flow<BaseRespond<String>> = defaultFlow {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("text", text)
            // problem_id and order_id parts are added only when given, so the form has no such
            // field rather than an empty one.
            problemId?.let { addFormDataPart("problem_id", it.toString()) }
            orderId?.let { addFormDataPart("order_id", it.toString()) }
            // A missing file is skipped without error; an existing one is always labelled
            // image/jpeg under its own name, whatever its real type.
            file?.takeIf { it.exists() }?.let { addFormDataPart("file", it.name, it.asRequestBody("image/jpeg".toMediaType())) }
        }.build()
        // postBody keeps the multipart form's content type with its boundary instead of the JSON
        // one.
        emit(SendMessageToSupportRequest(this@ApiUtilsFactory, postBody("support/message", body), "sendMessageToSupport")())
    }

    // Addresses and the map

    fun searchAddress(query: String): Flow<BaseRespond<List<SearchAddressResult>>> = defaultFlow {
        emit(searchAddressRequest(get("addresses/search", mapOf("query" to query)), "searchAddress"))
    }

    fun searchPOI(query: String): Flow<BaseRespond<List<PoiAddress>>> = defaultFlow {
        emit(searchPoiRequest(get("addresses/poi/search", mapOf("query" to query)), "searchPOI"))
    }

    fun getPopularAddresses(point: GeoPoint): Flow<BaseRespond<List<AddressData>>> = defaultFlow {
        @Suppress("UNCHECKED_CAST")
        emit(PopularAddressesRequest(this@ApiUtilsFactory, get("addresses/popular", point(point)), "getPopularAddresses").invokeSuspend() as BaseRespond<List<AddressData>>)
    }

    fun getPoiOnMap(point: GeoPoint, zoom: Float): Flow<ImmutableList<PoiItem>> = defaultFlow {
        // The zoom is a third query pair next to the point, e.g. zoom=14.5 from Float.toString.
        @Suppress("UNCHECKED_CAST")
        val respond = PoiOnMapRequest(this@ApiUtilsFactory, get("addresses/poi", point(point) + ("zoom" to zoom)), "getPoiOnMap").invokeSuspend() as BaseRespond<List<PoiItem>>
        // A failure throws through orThrow; a success is emitted as an ImmutableList.
        emit(respond.orThrow().toImmutableList())
    }

    fun getUserComments(address: String): Flow<BaseRespond<List<String>>> = defaultFlow {
        emit(sendUserCommentsRequest(get("addresses/comments", mapOf("address" to address)), "getUserComments"))
    }

    /** Where the user last was, as the server knows it. */
    val lastLocation: Flow<BaseRespond<GeoPoint>>
        get() = defaultFlow { emit(lastLocationRequest(get("addresses/last_location"), "lastLocation")) }

    fun sendUserAddressFromGeoPoint(latitude: Float, longitude: Float): Flow<BaseRespond<String>> = defaultFlow {
        // Unlike the GeoPoint calls, the coordinates are Floats and go in the JSON body, not the
        // query.
        emit(SendUserAddressFromGeoPointRequest(this@ApiUtilsFactory, post("addresses/user_location", mapOf("latitude" to latitude, "longitude" to longitude)), "sendUserAddressFromGeoPoint")())
    }

    /** The address at a point, from the geocoder ([ApiVariables.GEOCODER_URL]). */
    fun decode(point: GeoPoint, tag: String, prefs: Boolean? = null): Flow<AddressData> = defaultFlow {
        // Every decode is counted and logged before the lookup; the tag names the caller in the
        // log.
        LogUtils.decodeRequestCount++
        LogUtils.saveLog("decode", "$tag: $point, pickup = $prefs")
        // kind "house" asks the geocoder for the house level at the point.
        val item = geocode(point, "house").buildSimpleAddress()
        // When AddressData.from gives null the flow ends with IllegalStateException instead of
        // emitting, so collectors must be ready to catch it.
        emit(AddressData.from(item) ?: throw IllegalStateException("No address at $point"))
    }

    /** The centre of the city the point lies in, or null when the geocoder knows none. */
    suspend fun getCityCenter(point: GeoPoint): GeoPoint? = withContext(Dispatchers.IO) {
        // kind "locality" asks for the settlement; the first featureMember is taken, and a null at
        // any step of the chain gives null.
        geocode(point, "locality").response.collection.featureMember.firstOrNull()?.geoObject?.geoPoint?.toGeoPoint()
    }

    /**
     * Sends only the User-Agent header to GEOCODER_URL, with no token; point.toDecoder() supplies
     * the geocode value.
     */
    private fun geocode(point: GeoPoint, kind: String): YCallResponse {
        val url = ApiVariables.GEOCODER_URL.toHttpUrl().newBuilder()
            .addQueryParameter("geocode", point.toDecoder())
            .addQueryParameter("kind", kind)
            .addQueryParameter("format", "json")
            .build()
        // execute() blocks until the answer and throws IOException on network failure, which is
        // why getCityCenter moves to Dispatchers.IO.
        val body = client.newCall(Request.Builder().url(url).header("User-Agent", deviceAgent).build()).execute().body.string()
        // Parsed with the shared gson through the TypeToken into YCallResponse.
        return gson.fromJson(body, CallDecoderResponseType().type)
    }

    // Favourite addresses

    fun getFavouriteAddresses(): Flow<BaseRespond<List<FavouriteAddress>>> = defaultFlow {
        emit(favouriteAddressesRequest(get("favourites"), "getFavouriteAddresses"))
    }

    fun addFavouriteAddress(address: FavouriteAddress): Flow<BaseRespond<FavouriteAddressResult>> = defaultFlow {
        // containsId = false keeps the id out of the body, while update uses toJson's default.
        emit(sendAddFavouriteAddress(post("favourites/add", address.toJson(containsId = false)), "addFavouriteAddress"))
    }

    fun updateFavouriteAddress(address: FavouriteAddress): Flow<BaseRespond<FavouriteAddressResult>> = defaultFlow {
        emit(sendFavouriteAddressRequest(post("favourites/update", address.toJson()), "updateFavouriteAddress"))
    }

    fun removeFavouriteAddress(id: String): Flow<BaseRespond<FavouriteAddressResult>> = defaultFlow {
        emit(sendFavouriteAddressRequest(post("favourites/remove", mapOf("id" to id)), "removeFavouriteAddress"))
    }

    companion object {
        /**
         * The one content type of every JSON POST; its charset sets how toRequestBody encodes the
         * String.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @Volatile
        private var instance: ApiUtilsFactory? = null

        @JvmStatic
        fun getInstance(context: Context): ApiUtilsFactory =
            instance ?: synchronized(this) {
                // Double-checked: the second null test inside the lock stops two threads that both
                // saw null from each building a client and an instance.
                instance ?: ApiUtilsFactory(context.applicationContext, ApiModule.generateClient().build()).also { instance = it }
            }
    }
}
