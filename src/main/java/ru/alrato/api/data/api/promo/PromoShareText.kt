/*
 * Joins the invite message and a promo code with a space. A missing invite or message leaves a
 * leading space before the code.
 */
package ru.alrato.api.data.api.promo

import com.google.gson.annotations.SerializedName

data class PromoShareText(
    @SerializedName("invite") private val _invite: Invite?
) {

    val invite get() = _invite ?: Invite()

    fun getShareText(promoCode: String) = "${invite.message} $promoCode"
}
