/*
 * Provides one shared composable lambda that emits no UI. When it runs, it only opens and closes
 * trace events; otherwise it skips to its group end. It is created once in a static field and
 * returned by the getter, so callers share a single instance.
 */
package com.alrato.full.components.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$YandexMapKt {
    public static final ComposableSingletons$YandexMapKt INSTANCE = new ComposableSingletons$YandexMapKt();
    // Empty composable content.
    private static Function2<Composer, Integer, Unit> lambda$897678682 = (Function2) ComposableLambdaKt.composableLambdaInstance(897678682,
            false, (Function2<Composer, Integer, Unit>) (composer, changedBoxed) -> {
        int changed = (int) changedBoxed;
        ComposerKt.sourceInformation(composer, "C:YandexMap.kt#atfn8w");
        // A value of 2 in changed & 3 means nothing forces a rerun, so the composer may skip. The
        // lambda has no parameters whose changes could matter.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(897678682, changed, -1,
                        "com.alrato.full.components.map.ComposableSingletons$YandexMapKt.lambda$897678682.<anonymous> (YandexMap.kt:68)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });

    public final Function2<Composer, Integer, Unit> getLambda$897678682$_base_design_prodRelease() {
        return lambda$897678682;
    }
}
