/*
 * Forwards each settings value's selected payment id to the wrapped string collector.
 */
package com.alrato.full.prefs

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SelectedPaymentIdCollector constructor(
	private val collector: FlowCollector<String>
) : FlowCollector<SettingsData> {

	override suspend fun emit(data: SettingsData) {
		// Repeated ids are emitted again; nothing filters duplicates.
		collector.emit(data.selectedPaymentId)
	}
}
