/*
 * Forwards only the animationShowed flag of each SettingsData value to the wrapped Boolean
 * collector.
 */
package com.alrato.full.activities

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class AnimationShowedCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<SettingsData> {
    override suspend fun emit(value: SettingsData) {
        collector.emit(value.animationShowed)
    }

}
