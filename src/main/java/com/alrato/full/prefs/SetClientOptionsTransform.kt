package com.alrato.full.prefs

import ru.alrato.api.data.SettingsData
import ru.alrato.api.data.api.CardData

// Returns a copy of the settings with the given card selected as the payment method.
internal class SetClientOptionsTransform constructor(
	private val workCorp: CardData
) : suspend (SettingsData) -> SettingsData {

	override suspend fun invoke(data: SettingsData): SettingsData {
		// Only the selected payment id changes; other settings come from the builder copy of data.
		return data.toBuilder().setSelectedPaymentId(workCorp.id).build()
	}
}
