/*
 * Maps a settings flow to its selected payment ids by collecting the upstream through
 * SelectedPaymentIdCollector, one id per emission.
 */
package com.alrato.full.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SelectedPaymentIdFlow constructor(
	private val upstream: Flow<SettingsData>
) : Flow<String> {

	override suspend fun collect(collector: FlowCollector<String>) {
		upstream.collect(SelectedPaymentIdCollector(collector))
	}
}
