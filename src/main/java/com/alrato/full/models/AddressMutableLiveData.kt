/*
 * LiveData of String that never yields null: every read and both write paths replace null with the
 * same placeholder, which is also the default initial value.
 */
package com.alrato.full.models

import androidx.lifecycle.MutableLiveData

open class AddressMutableLiveData(
    value: String = "Уточняем...",
) : MutableLiveData<String>(value) {
    override fun postValue(value: String?) {
        super.postValue(value ?: "Уточняем...")

    }

    override fun getValue(): String {
        return  super.getValue() ?: "Уточняем..."
    }

    override fun setValue(value: String?) {
        super.setValue(value ?: "Уточняем...")
    }


}
