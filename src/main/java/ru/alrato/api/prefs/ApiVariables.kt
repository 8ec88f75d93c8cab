/*
 * Holds process-wide settings and shared state in one object: the API connection values that init
 * sets, the user's position and address, the selected and current points, and shared lists and
 * live data for FAQ questions, support problems and the bonus score. Any code can read and
 * overwrite these fields directly, and they keep their values for the life of the process.
 */
package ru.alrato.api.prefs

import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData

import ru.alrato.api.R
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.support.FaqData
import ru.alrato.api.data.api.support.SupportProblem

/**
 * Переменные, которые используются в моделях и данных
 */
object ApiVariables {
    var API_URL = ""
        get() = field

    internal var APP_SECRET = ""
    internal var API_VERSION = ""
        get() = field

    internal var API_APP_VERSION = "5.3.8"
        get() = field

    var userPosition = GeoPoint()
    var userAddress = AddressData.DEFAULT

    internal var API_SECRET_KEY: String = ""

    /**
     * The addresses of the AI prompt service and of the geocoder: settings, so that a run can
     * point them at another server.
     */
    var AI_URL = "https://ai.rides.example/v1"
    var GEOCODER_URL = "https://geocode-maps.yandex.ru/1.x/"

    val questions = mutableListOf<FaqData>()
    val userBonusScore = MutableLiveData<String>()
    val problemsList = mutableListOf<SupportProblem>()

    @get: DrawableRes
    val DEFAULT_NOTIFICATION_ICON = R.drawable.ic_stat_name
    var selectedPoint = AddressData.DEFAULT
    var currentPoint = AddressData.DEFAULT

    var fromDesc = listOf<String>()

    /**
     * Sets all five connection values in one call; code that reads them before this call sees
     * their initial values.
     */
    @JvmStatic
    fun init(apiUrl: String, apiSecret: String, apiVersion: String, secretKey: String, appVersion: String) {
        API_URL = apiUrl
        APP_SECRET = apiSecret
        API_VERSION = apiVersion
        API_SECRET_KEY = secretKey
        API_APP_VERSION = appVersion
    }

}
