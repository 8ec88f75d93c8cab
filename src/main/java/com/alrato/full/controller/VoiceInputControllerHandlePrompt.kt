/*
 * Turns a parsed voice prompt into an order draft. Each response is matched to an address and
 * duplicates are dropped. The pickup, destinations, comment, payment and car class are written
 * into Variables, and then the order-configuration sheet is shown. An empty prompt instead stops
 * the animation, flags an error and vibrates.
 */
package com.alrato.full.controller

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics
import ru.alrato.api.data.ai.PromptResponse
import ru.alrato.api.room.repo.FavouriteAddressRepository

suspend fun VoiceInputController.handlePromptFlow(prompt: List<PromptResponse>) {
    if (prompt.isEmpty()) {
        _isPlayAnimation.value = false
        _isError.value = true
        vibrationController.heavyClick()
        return
    }

    val repository = FavouriteAddressRepository.provide(context)
    val noKey = repository.getAll()

    val mapToAddresses = prompt
        .mapNotNull { this.search(it, noKey, repository) }

    // Keeps the first entry for each address string and preserves their order.
    val distinctByAddressMap = mapToAddresses.distinctBy { it.address }

    var destinationAddresses = distinctByAddressMap.toMutableList()
    val promptWithCommentResponse = prompt.firstOrNull { it.comment.isNotBlank() }
    val comment = promptWithCommentResponse?.comment ?: ""
    var fromAddress = this.address

    // With two or more addresses the first one becomes the pickup point
    if (destinationAddresses.size >= 2) {
        // With three resolved addresses, the first becomes the pickup and two remain as
        // destinations.
        fromAddress = destinationAddresses.removeAt(0).toAddressFrom(comment)
    }

    Variables.instance.ADDRESS_FROM = fromAddress
    Variables.instance.ADDRESSES_TO_LIST = destinationAddresses.toMutableList()
    // Set after the assignment so the comment also reaches a pickup taken from address.
    Variables.instance.ADDRESS_FROM.comment = comment

    val paymentMethod = prompt.firstOrNull { it.payment > 0 }?.payment ?: 0
    var corpTime = prompt.firstOrNull { it.time.isNotBlank() }?.time ?: ""
    // Ids are compared with underscores removed, so payment 12 matches id "1_2".
    val selectedPayment = options.availableCalculation.firstOrNull { it.id.replace("_", "") == paymentMethod.toString() }
    val canUseCorpTime = this.canUseCorpTime(corpTime)

    if (!canUseCorpTime && selectedPayment != null) {
        Variables.instance.setSelectedPaymentMethod(selectedPayment.id, context)
    }

    // -1 marks that no response named a car class.
    val classAuto = prompt.firstOrNull { it.auto > 0 }?.auto ?: -1
    Variables.instance.SAVED_PRICE_CLASS_AUTO = classAuto

    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
    AppMetrics.VoiceInput.voiceRouteBuilt()
}
