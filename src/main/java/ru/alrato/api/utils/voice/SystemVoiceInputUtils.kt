/*
 * Picks one VoiceInput recognizer when constructed, based on a service check of the given context,
 * and forwards each interface call to it, returning its results unchanged. The choice is fixed for
 * the wrapper's lifetime.
 */
package ru.alrato.api.utils.voice

import android.app.Activity
import android.content.Context
import ru.alrato.api.utils.ServiceChecker
import ru.alrato.api.utils.voice.compat.GoogleVoiceInputUtils

class SystemVoiceInputUtils(context: Context) : VoiceInput {
    // Devices with Huawei services use the shared recognizer, others the Google one
    private val recognizer: VoiceInput = if (ServiceChecker.hasHuaweiServices(context)) {
        VoiceInputUtils.getInstance()
    } else {
        GoogleVoiceInputUtils(context)
    }

    /**
     * Exposes the delegate's own State object, so observers see its updates directly.
     */
    override val text = recognizer.text

    override fun setFinishCallback(callback: CompleteHandler) {
        return recognizer.setFinishCallback(callback)
    }

    override suspend fun initModel(activity: Activity): InitState {
        return recognizer.initModel(activity)
    }

    override fun startListen() {
        return recognizer.startListen()
    }

    override fun setText(text: String) {
        return recognizer.setText(text)
    }

    /**
     * Closing goes to the delegate, which this wrapper never replaces afterwards.
     */
    override fun close() {
        return recognizer.close()
    }
}
