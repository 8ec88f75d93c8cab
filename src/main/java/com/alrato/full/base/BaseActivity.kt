/*
 * Base activity that the app's screens extend. It holds the injected utility helpers and runs the
 * flows screens share: routing to the login or main screen from the stored token, support messages
 * with a size-checked image picker, profile edits written to the settings DataStore, location
 * lookups, contact loading behind a permission, order audio cues and profile exit. State is shared
 * through the Variables, MapSaves and ApiVariables singletons and the settings DataStore, so work
 * done in one screen is seen by the next. Picker and permission launchers are registered as fields
 * during construction, and onDestroy releases the location helper and the Google API client that
 * checkLocation and showDialogGoogle leave open.
 */
package com.alrato.full.base

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.location.Location
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alrato.full.R
import com.alrato.full.activities.ActivityLogin
import com.alrato.full.activities.ActivityMain
import com.alrato.full.enums.AudioState
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.SyncModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.FirebaseUtils
import com.alrato.full.utils.LocationHelperFactory
import com.alrato.full.utils.NotificationsUtils
import com.alrato.full.utils.factory.LocationHelper
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.LoginResult
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.AppUtils
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.CacheUtils
import ru.alrato.api.utils.modules.DeviceUtils
import ru.alrato.api.utils.modules.LogUtils
import ru.alrato.api.utils.modules.PermissionUtils
import ru.alrato.api.utils.modules.StorageUtils
import ru.alrato.api.utils.modules.WorkUtils

@AndroidEntryPoint
open class BaseActivity : Hilt_BaseActivity() {

    /** A bare activity for the composable previews that take a BaseActivity. */
    class DummyActivity : BaseActivity()

    /**
     * Set by subclasses through setSyncModel; exitFromProfile closes it when the user logs out.
     */
    private var syncModel: SyncModel? = null

    @Inject
    lateinit var apiUtils: ApiUtilsFactory

    @Inject
    lateinit var storageUtils: StorageUtils

    @Inject
    lateinit var cacheUtils: CacheUtils

    @Inject
    lateinit var workUtils: WorkUtils

    @Inject
    lateinit var permissionUtils: PermissionUtils

    @Inject
    lateinit var deviceUtils: DeviceUtils

    fun getSyncModel(): SyncModel? = syncModel

    protected fun setSyncModel(model:SyncModel?){
        syncModel = model
    }

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; a picked image above this is rejected before any upload
     * work starts.
     */
    private val maxFileSizeBytes = 20 * 1024 * 1024L

    /**
     * Reads OpenableColumns.SIZE from the first row. It returns 0 when there is no cursor, no row
     * or no SIZE column, so an image of unknown size always passes the limit check.
     */
    private fun getFileSize(uri: Uri): Long {
        var fileSize: Long = 0
        val cursor = contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)

        cursor?.use {
            if (it.moveToFirst()) {
                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex != -1) {
                    fileSize = it.getLong(sizeIndex)
                }
            }
        }
        return fileSize
    }

    /**
     * Lazy, so it is built on first use rather than while the activity is being constructed.
     */
    val notificationsUtils: NotificationsUtils by lazy { NotificationsUtils(this) }
    /**
     * Replaced on each showDialogGoogle call after the previous one is disconnected; onDestroy
     * disconnects the last one.
     */
    private var apiClient: GoogleApiClient? = null
    /**
     * Holds only the helper created by checkLocation, so it can be closed before a new one is made
     * and again in onDestroy.
     */
    private var locationManager: LocationHelper? = null

    /**
     * Registered as a field initializer, because the Activity Result API needs launchers
     * registered before the activity is started. A null uri means the picker was dismissed, and
     * then nothing happens.
     */
    private val pickImageRequest = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        uri?.let {
            if (getFileSize(it) > maxFileSizeBytes) {
                Toast.makeText(this, "Файл слишком большой. Максимальный размер: 20 МБ.", Toast.LENGTH_SHORT).show()
            } else {
                // Runs through runThread on lifecycleScope, so the upload action is cancelled if
                // the activity is destroyed.
                runThread { PickImageRequestAction(this@BaseActivity, it).execute() }
            }
        }
    }

    private fun pickImageToSupp() {
        pickImageRequest.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Public entry point for screens. It opens the image-only picker directly, without checking a
     * permission first.
     */
    fun pickImageToSupport() {
        pickImageToSupp()
    }

    private val permissions = AppUtils.getPermissionReadImage()

    /**
     * Ignores the per-permission result map and checks the whole set again. The picker opens only
     * if every permission in the set is granted; otherwise an error toast is shown.
     */
    private val requestPermissionReadImages = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
    ) {
        val utils = PermissionUtils(this@BaseActivity)
        if (utils.hasPermissions(*permissions)) {
            pickImageToSupp()
        } else {
            showToast(R.string.permission_read_image_error)
        }
    }

    var stateUploadSupportFile = MutableLiveData(false)
    var stateUploadSupportName = MutableLiveData("")

    protected val variables = Variables.getInstance()

    /**
     * Sends the selected order and the selected problem's id along with the text. The id is null
     * when no problem is selected. The callback shows a sent or failed toast.
     */
    fun sendDataToSupport(message: String, email: String) {
        workUtils.sendMessageToSupport(
            message,
            email,
            Variables.getInstance().SELECTED_ORDER,
            Variables.getInstance().SELECTED_SUPPORT_PROBLEM?.id,
            this
        ) { isSent ->
            if (isSent) {
                ToastHost.newInstance(this).show(ru.alrato.api.R.string.support_message_sent)
            } else {
                ToastHost.newInstance(this).show(ru.alrato.api.R.string.support_message_fail)
            }
        }
    }

    /**
     * The server request and the local DataStore write run independently. The stored name changes
     * even if the server save fails, and a toast appears only on success.
     */
    fun changeName(newName: String) {
        workUtils.changeUserName(newName, this) { isSaved ->
            if (isSaved) {
                ToastHost.newInstance(this).show(ru.alrato.api.R.string.new_name_saved)
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            getSettingsDataStore().updateData { s -> s.withUserName(newName) }
        }
    }

    /**
     * Reads the stored email off the main thread. If the new email is the same, it returns without
     * any request. Otherwise the request is started on the UI thread, and updateEmail runs in the
     * callback whether or not isSent is true.
     */
    fun changeEmail(newEmail: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val oldEmail = getSettingsDataStore().data.map { it.userEmail }.first()
            if (newEmail == oldEmail) {
                return@launch
            }
            runOnUiThread {
                workUtils.changeUserEmail(newEmail, this@BaseActivity) { isSent ->
                    if (isSent) {
                        ToastHost.newInstance(this@BaseActivity).show(ru.alrato.api.R.string.message_to_email_sent)
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        updateEmail(newEmail)
                    }
                }
            }
        }
    }

    // Falls back to the last path segment when the content resolver gives no display name
    internal suspend fun getFileName(uri: Uri, default:String = ""): String {
        // Only content URIs are queried, with the query run on IO. An exception here returns
        // default at once and skips the path fallback.
        try {
            if (uri.scheme == "content") {
                // If there is no row or no DISPLAY_NAME column, control falls through to the path
                // fallback below.
                contentResolver?.let { query(it, uri) }?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (columnIndex >= 0) {
                            return cursor.getString(columnIndex)
                        }
                    }
                }
            }
        }catch (e:Exception){
            ExceptionCatcher.print(e)
            return default
        }
        try {
            // Takes the text after the last slash: "/pics/a.jpg" gives "a.jpg". A path with no
            // slash gives lastIndexOf -1 + 1 = 0, so the whole path is returned. A null path gives
            // default.
            return uri.path?.substring(uri.path!!.lastIndexOf('/') + 1) ?: default
        }catch (e : Exception){
            ExceptionCatcher.print(e)
        }
        return default
    }

    /**
     * A null projection returns every column, which getFileName searches for DISPLAY_NAME.
     */
    private suspend fun query(resolver: ContentResolver, uri: Uri): Cursor? = withContext(Dispatchers.IO) {
        resolver.query(uri, null, null, null, null)
    }

    /**
     * The overloads that take a length post to the UI thread and can be called from any thread.
     * The others call show on the calling thread.
     */
    fun showToast(message: String) {
        ToastHost.newInstance(this).show(message, Toast.LENGTH_SHORT)
    }

    fun showToast(message: String, length: Int){
        runOnUiThread { ToastHost.newInstance(this).show(message, length) }
    }

    fun showToast(messageId: Int, length: Int){
        runOnUiThread { ToastHost.newInstance(this).show(messageId, length) }
    }

    fun showToast(messageId: Int) {
        ToastHost.newInstance(this).show(messageId, Toast.LENGTH_SHORT)
    }

    /**
     * Failures, such as a missing clipboard service, are printed and not thrown to the caller.
     */
    fun copyToClipboard(text: String, label: String = ""){
        try {
            val cb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            cb.setPrimaryClip(clip)
        }catch (e: Exception){ExceptionCatcher.print(e)}
    }

    /**
     * Forces the light theme for every subclass, after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }catch (e: Exception){
            ExceptionCatcher.print(e)
        }
    }

    /**
     * Routing: a blank token opens login and clears the task. A token with no login error opens
     * main. A token with a login error copies the stored userPhone into the login phone, then
     * opens login. Afterwards a splash screen raises SPLASH_SCREEN_SHOWED instead of finishing;
     * any other caller finishes.
     */
    fun processScreens(hasLoginError: Boolean, isSplashScreen: Boolean = false){
        lifecycleScope.launch {
            val token = getSettingsDataStore().data.map { it.token }.first()
            if (token.isBlank()){
                startActivity(
                    Intent(this@BaseActivity, ActivityLogin::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                )
            }else{
                if (!hasLoginError){
                    startActivity(Intent(this@BaseActivity, ActivityMain::class.java))
                }else{
                    val phone = getSettingsDataStore().data.map { it.userPhone }.first()
                    getSettingsDataStore().updateData { s -> s.updateLoginPhone(phone) }
                    startActivity(
                        Intent(this@BaseActivity, ActivityLogin::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                    )
                }
            }
            if (isSplashScreen){
                variables.SPLASH_SCREEN_SHOWED.postValue(true)
            }else{
                finish()
            }
        }
    }

    /**
     * Closes any earlier helper before making a new one, so only one listener is active. The
     * helper is closed on cancel or after the first address found, which gives a single fix that
     * is stored in ApiVariables.userPosition.
     */
    fun checkLocation(){
        try {
            locationManager?.close()
            locationManager = LocationHelperFactory.newInstance(this)
            locationManager?.requestLocationUpdates(
                onCancel = {
                    LogUtils.saveLog("LOCATION_HELPER", "disposing object ${this::class.simpleName}")
                    locationManager?.close()
                },
                onAddressFind = { location ->
                    val userPosition = GeoPoint(location)
                    lifecycleScope.launch {
                        // Launched on lifecycleScope, so the suspend overload is dropped if the
                        // activity is destroyed first.
                        checkLocation(userPosition)
                    }
                    ApiVariables.userPosition = userPosition
                    LogUtils.saveLog("LOCATION_HELPER", "disposing object ${this::class.simpleName}")
                    locationManager?.close()
                },
            )
        }catch (e: Exception){
            ExceptionCatcher.print(e)
        }
    }

    /**
     * Uses a local helper that is not stored in locationManager, so onDestroy never closes it. The
     * callback closes it whether or not a location came back.
     */
    fun checkLocationInvariant(){
        try {
            val manager = LocationHelperFactory.newInstance(this)
            manager.getLastLocation { location ->
                if (location != null){
                    val point = GeoPoint(location)
                    LogUtils.saveLog("SPLASH_SCREEN", "invariant user location $point")
                    // Sets the map's fast-move point and marks it as not yet used.
                    MapSaves.getInstance().POINT_TO_FAST_MOVE = point
                    MapSaves.getInstance().POINT_TO_FAST_IS_USED = false
                    lifecycleScope.launch {
                        checkLocation(point)
                    }
                    ApiVariables.userPosition = point
                }
                manager.close()
            }
        }catch (e: Exception){
            ExceptionCatcher.print(e)
        }
    }

    /**
     * A null result only shows an error toast. Otherwise updateData suspends until the stored user
     * data is written, and only then does navigation to main happen.
     */
    fun processUserInfo(loginResult: LoginResult?, userPhone: String){
        if (loginResult == null){
            showToast(R.string.same_error)
        }else{
            lifecycleScope.launch {
                getSettingsDataStore().updateData(ProcessUserInfoUpdate(loginResult, userPhone))
                runOnUiThread {
                    startActivity(Intent(this@BaseActivity, ActivityMain::class.java))
                    variables.SPLASH_SCREEN_SHOWED.postValue(true)
                    finish()
                }
            }
        }
    }

    /**
     * Despite the name, the block runs on lifecycleScope, whose default dispatcher is the main
     * thread. It is cancelled when the activity is destroyed.
     */
    fun runThread(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(block = block)

    fun showDialogGoogle(){
        try {
            apiClient?.disconnect()
            apiClient = GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(p0: Bundle?) {}
                        // Reconnects the client when the connection is suspended.
                        override fun onConnectionSuspended(p0: Int) { apiClient?.connect() }
                    })
                    .addOnConnectionFailedListener {  }.build()

            apiClient!!.connect()
            val locationRequest = LocationRequest.create()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Requests updates every 30,000 ms and accepts them as often as every 5,000 ms.
            locationRequest.interval = (30 * 1000).toLong()
            locationRequest.fastestInterval = (5 * 1000).toLong()
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

            // Shows the system dialog without the option to never be asked again.
            builder.setAlwaysShow(true)

            val pendingResult: PendingResult<LocationSettingsResult?> =
                    LocationServices.SettingsApi
                            .checkLocationSettings(
                                    apiClient!!,
                                    builder.build(),
                            )

            pendingResult.setResultCallback { result: LocationSettingsResult? ->
                val status: Status = result!!.status

                // Only RESOLUTION_REQUIRED opens the enable-location dialog; every other status is
                // ignored.
                if(status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // request code of the location settings dialog
                        status.startResolutionForResult(this@BaseActivity, 199)
                    }catch (_: IntentSender.SendIntentException){}
                }
            }
        }catch (e: Exception){
            ExceptionCatcher.print(e)
        }
    }

    fun loadContacts(){
        // With no permission it asks for READ_CONTACTS; a denial is silent.
        if (permissionUtils.hasContactPermission()) {
            loadUserContacts()
        }else {
            requestPermissionReadContacts.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    private val requestPermissionReadContacts = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
    ){
        if (it){
            loadUserContacts()
        }
    }

    private fun loadUserContacts(){
        runThread {
            try {
                // Each item the flow emits goes to LoadUserContactsAction, and
                // handleCatchAndCollect collects the flow.
                deviceUtils.readContacts().onEach {
                    LoadUserContactsAction().execute(it)
                }.handleCatchAndCollect()
            }catch (exc: Exception){
                exc.printStackTrace()
            }
        }
    }

    /**
     * Updates only the MapSaves fast-move point, not ApiVariables. A null location or a failure
     * leaves everything unchanged.
     */
    fun loadUserPointToMap(){
        try {
            LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null){
                        val point = GeoPoint(location)
                        LogUtils.saveLog("SPLASH_SCREEN", "user location $point")
                        MapSaves.getInstance().POINT_TO_FAST_MOVE = point
                        MapSaves.getInstance().POINT_TO_FAST_IS_USED = false
                    }
                }
                .addOnFailureListener{  }
        }catch (e: Exception){
            ExceptionCatcher.print(e)
        }
    }

    fun moveToCallPhone(phoneNumber: String){
        try {
            var number = phoneNumber
            // Adds a plus sign when missing: "123" becomes "+123".
            if (!number.startsWith("+")){
                number = "+$number"
            }
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }catch (e : Exception){ExceptionCatcher.print(e)}
    }

    fun exitFromProfile(){
        // The singletons are reset and the token removed before the sync model is closed. The
        // remaining steps run on the UI thread.
        Variables.processExitProfile()
        SyncProtoRes.processExitProfile()
        AppVars.processExitProfile()
        MapSaves.processExitProfile()
        FirebaseUtils.removeToken()
        try {
            syncModel?.close()
        }catch (exc: Exception){
            ExceptionCatcher.print(exc)
        }
        runOnUiThread {
            cacheUtils.writeClientOptions(null)
            CoroutineScope(Dispatchers.IO).launch {
                getSettingsDataStore().updateData { s -> s.withSupportPhone(s.supportPhone) }
            }
            startActivity(
                Intent(this@BaseActivity, ActivityLogin::class.java).apply {
                    // The flags clear the back stack, so Back cannot return to logged-in screens.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            )
            finish()
        }
    }

    fun playAudio(audioState: AudioState) {
        try {
            // Sounds play only while this activity is in the foreground.
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                return
            }
            // Repeats of the stored state are skipped: DriverFound twice plays once, while
            // DriverFound, None, DriverFound plays twice, because None resets the stored state
            // without a sound.
            if (audioState == Variables.getInstance().OLD_AUDIO_STATE) {
                return
            }
            val resId = when (audioState) {
                AudioState.None -> {
                    Variables.getInstance().OLD_AUDIO_STATE = AudioState.None
                    return
                }
                AudioState.CancelOrder -> {
                    R.raw.cancelorder
                }
                AudioState.DriverFound -> {
                    R.raw.driverfound
                }
                AudioState.DriverWait -> {
                    R.raw.driverwait
                }
            }
            // Recorded before playback, so a state that fails to play is still treated as played.
            Variables.getInstance().OLD_AUDIO_STATE = audioState
            MediaPlayer.create(this, resId)?.apply {
                // Each player releases itself when the sound ends.
                setOnCompletionListener { it.release() }
                start()
            }
        }catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }

    override fun onDestroy() {
        try {
            // Closed before super.onDestroy so the location helper does not outlive the activity.
            locationManager?.close()
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        apiClient?.disconnect()
        super.onDestroy()
    }
}
