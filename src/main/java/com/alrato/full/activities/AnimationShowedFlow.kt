/*
 * Exposes a SettingsData flow as its animationShowed flags. Each collect subscribes upstream
 * afresh, mapping values through AnimationShowedCollector.
 */
package com.alrato.full.activities

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class AnimationShowedFlow(
    private val upstream: Flow<SettingsData>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AnimationShowedCollector(collector))
    }

}
