/*
 * Holds the seven string fields of a popup alert as immutable values. The companion's DEFAULT
 * gives an instance with every field blank.
 */
package com.alrato.full.data

data class PopupAlertData(
        val notificationId: String,
        val customId: String,
        val message: String,
        val url: String,
        val title: String,
        val buttonText: String,
        val showMessage: String
)
{
    companion object
    {
        // A fresh empty instance on every access
        val DEFAULT get() = PopupAlertData("", "", "", "", "", "", "")
    }
}
