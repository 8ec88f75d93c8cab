package com.alrato.full.prefs

import ru.alrato.api.data.SettingsData

// Returns a copy of the settings with the given payment method id selected.
internal class SetSelectedPaymentMethodTransform constructor(
	private val methodId: String
) : suspend (SettingsData) -> SettingsData {

	override suspend fun invoke(data: SettingsData): SettingsData {
		// No check is made on methodId; any string, even empty, is written as-is.
		return data.toBuilder().setSelectedPaymentId(methodId).build()
	}
}
