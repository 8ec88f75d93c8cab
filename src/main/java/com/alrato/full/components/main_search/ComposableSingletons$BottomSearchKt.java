/*
 * Holds one shared composable lambda that renders each row of a lazy list in the bottom search.
 * Each row draws a BottomSearchAddress with fixed sample text, marks only the row at index 0 as
 * often used, and passes it a remembered no-op selection callback. The lambda is built once in a
 * static field and read through the getter, so every caller reuses the same instance.
 */
package com.alrato.full.components.main_search;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class ComposableSingletons$BottomSearchKt {
    public static final ComposableSingletons$BottomSearchKt INSTANCE = new ComposableSingletons$BottomSearchKt();
    private static Function4<LazyItemScope, Integer, Composer, Integer, Unit> _lambda$_1750042288 = (Function4) ComposableLambdaKt.composableLambdaInstance(-1750042288,
            false, (Function4<LazyItemScope, Integer, Composer, Integer, Unit>) ($this$items, indexBoxed, composer, changedBoxed) -> {
        int index = (int) indexBoxed;
        int changed = (int) changedBoxed;
        Intrinsics.checkNotNullParameter($this$items, "$this$items");
        ComposerKt.sourceInformation(composer, "CN(it)230@8639L81,226@8423L297:BottomSearch.kt#hrtpmm");
        // Bits 0x30 carry the change state of index; when they are unset the composer is asked,
        // and 32 (changed) or 16 (unchanged) is recorded.
        if ((changed & 0x30) == 0) {
            changed |= composer.changed(index) ? 32 : 16;
        }
        // Only when the bits under 0x91 equal 144 may the body be skipped, for example changed =
        // 0x90, where index is known to be unchanged.
        if (composer.shouldExecute((changed & 0x91) != 144, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1750042288, changed, -1,
                        "com.alrato.full.components.main_search.ComposableSingletons$BottomSearchKt.lambda$-1750042288.<anonymous> (BottomSearch.kt:226)");
            }
            // The first item is shown as an often used address.
            boolean oftenAddress = index == 0;
            ComposerKt.sourceInformationMarkerStart(composer, 1836549345, "CC(remember):BottomSearch.kt#9igjgp");
            Object remembered = composer.rememberedValue();
            // The callback is created only on the row's first composition and reused afterwards,
            // so BottomSearchAddress receives the same instance on every recomposition.
            if (remembered == Composer.Companion_2.getEmpty()) {
                remembered = (Function1) new ComposableSingletons$BottomSearchKt$1(null);
                composer.updateRememberedValue(remembered);
            }
            Function1 onSelected = (Function1) remembered;
            ComposerKt.sourceInformationMarkerEnd(composer);
            BottomSearchAddressKt.BottomSearchAddress("test", "test", oftenAddress, onSelected, composer, 54, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing relevant changed, so the row keeps its previous output.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });

    public final Function4<LazyItemScope, Integer, Composer, Integer, Unit> getLambda$_1750042288$_base_design_prodRelease() {
        return _lambda$_1750042288;
    }
}
