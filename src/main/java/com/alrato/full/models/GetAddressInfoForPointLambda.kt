/*
 * Callback that copies a non-null address into the shared reference, while a null result keeps the
 * previous value.
 */
package com.alrato.full.models

import kotlin.jvm.internal.Ref

import ru.alrato.api.data.api.address.AddressData

internal class GetAddressInfoForPointLambda(
    val addressData: Ref.ObjectRef<AddressData>) {

    operator fun invoke(data: AddressData?){
        if (data != null)
            addressData.element = data
    }
}
