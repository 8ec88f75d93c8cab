/*
 * Keeps app-wide UI state in one lazily created AppVars object: LiveData fields that observers can
 * watch and plain flags that screens read and set. The companion builds that object with
 * double-checked locking, and processExitProfile drops it so the next access starts from default
 * values. getClient builds a web client that hides the page while it loads, posts the loading
 * flag, and sends store links to an outside activity.
 */
package com.alrato.full.prefs

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.alrato.full.enums.LoginScreenState
import com.alrato.full.view.WebClientCompat
import com.alrato.full.view.WebViewCompat
import ru.alrato.api.data.api.order.OrderData
import ru.alrato.api.utils.modules.LogUtils

class AppVars{

    companion object{

        @JvmStatic
        internal var ACTIVITY_IS_RUNNING = false

        @Volatile
        private var INSTANCE: AppVars? = null

        @get:JvmName("instance")
        val instance: AppVars get() = getInstance()

        @JvmStatic
        fun getInstance(): AppVars {

            // Reading the volatile field once into a local lets the common path return without
            // locking. The second check inside synchronized stops two racing threads from each
            // creating an instance.
            val copy = INSTANCE
            if (copy != null) return copy

            synchronized(this) {

                INSTANCE?.let { return it }

                val newObj = AppVars()

                INSTANCE = newObj

                return newObj

            }

        }

        /**
         * Only URLs that start with one of these two store prefixes count as external; every other
         * URL stays inside the web view.
         */
        private fun isExternalUrl(url: String) : Boolean {
            if(url.startsWith("https://play.google.com/store")) return true
            if(url.startsWith("https://appgallery.huawei.com/app")) return true
            return false
        }

        /**
         * Each read of client, like each getClient call, returns a new anonymous client object.
         */
        @get:JvmName("client")
        internal val client: WebClientCompat get() = getClient()

        @JvmStatic
        internal fun getClient(): WebClientCompat = object: WebClientCompat(){

            override fun onPageStart(view: WebViewCompat) {
                super.onPageStart(view)
                // The view stays hidden from page start until onPageStop. postValue is used so the
                // flag can be set off the main thread.
                view.visibility = View.GONE
                Variables.getInstance().WEB_PAGE_IS_LOADING.postValue(true)
            }

            override fun onPageStop(view: WebViewCompat) {
                super.onPageStop(view)
                view.visibility = View.VISIBLE
                Variables.getInstance().WEB_PAGE_IS_LOADING.postValue(false)
            }

            override fun shouldOverrideUrlLoading(view: WebViewCompat, url: String): Boolean {

                // On a success payment URL, the sheet goes back to the state saved in BACK_STACK,
                // if there is one. The URL is then still handled below.
                if(url.contains(".ru/payments/status/success/")){
                    SyncProtoRes.BACK_STACK.value?.let { lastState ->
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(lastState)
                    }
                }

                LogUtils.saveLog("WEB_CLIENT_LOADER","[$url]")
                if(isExternalUrl(url)){
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    view.context?.startActivity(intent)
                    return true
                }
                // Returning true after loadUrl means this view loads the URL itself, instead of
                // handing it to the default handling.
                view.loadUrl(url)
                return true
            }

        }

        @JvmStatic
        internal fun processExitProfile(){
            // The next getInstance builds a fresh AppVars with default fields, but callers that
            // still hold the old object keep its values.
            INSTANCE = null
        }

    }

    var MULTI_CALLED_FROM_CONFIG = false

    var MAP_LIST_CALLED_FROM_FAVOURITE = false

    val CURRENT_LOGIN_INDEX = MutableLiveData(LoginScreenState.EnterPhone

        /**
         * Веросятно стоит устанавливать автоматически в зависимости от способов
         * авторизации пользователя
         * */
    )

    /**
     * Показывать экран загрузки
     * */
    var SHOW_LOADING_SCREEN = MutableLiveData(false)

    /**
     * Данные по заказу из активити
     * */
    var SAVED_ORDER_DATA: OrderData? = null

    /**
     * Данные по заказу из активити восстановлены
     * */
    var SAVED_ORDER_DATA_RESTORED = false

    /**
     * При выборе адреса - можно установить из чего открывается окно
     * */
    var SELECT_IS_FROM = ""

}
