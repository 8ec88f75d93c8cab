/*
 * Keeps one shared composable lambda for animated content keyed by a string. It shows that string
 * through BrandText in black with weight 500, centered, with ellipsis overflow. The text is padded
 * 14dp left and right and 12dp top and bottom. The lambda is built once in a static field, and the
 * getter hands the same instance to every caller.
 */
package com.alrato.full.components.map;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Dp;

import com.alrato.full.components.brand.BrandTextKt;
import com.alrato.full.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class ComposableSingletons$MapPinKt {
    public static final ComposableSingletons$MapPinKt INSTANCE = new ComposableSingletons$MapPinKt();
    private static Function4<AnimatedContentScope, String, Composer, Integer, Unit> lambda$423132776 = (Function4) ComposableLambdaKt.composableLambdaInstance(423132776,
            false,
            (Function4<AnimatedContentScope, String, Composer, Integer, Unit>) ($this$AnimatedContent, it, composer, changedBoxed) -> {
        int changed = (int) changedBoxed;
        Intrinsics.checkNotNullParameter($this$AnimatedContent, "$this$AnimatedContent");
        Intrinsics.checkNotNullParameter(it, "it");
        ComposerKt.sourceInformation(composer, "CN(it)121@5366L528:MapPin.kt#atfn8w");
        // There is no skip check here, so the body runs on every invocation, unlike the other
        // lambdas with change masks.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(423132776, changed, -1,
                    "com.alrato.full.components.map.ComposableSingletons$MapPinKt.lambda$423132776.<anonymous> (MapPin.kt:121)");
        }
        // TextAlign and TextOverflow are inline value classes, so the values are held as ints, and
        // TextAlign is boxed only where BrandText takes it as an object.
        int textAlign = TextAlign.Companion.getCenter_e0LSkKk();
        Modifier.Companion companion = Modifier.Companion_2;
        float verticalPadding = Dp.constructor_impl(12);
        float horizontalPadding = Dp.constructor_impl(14);
        // padding(horizontal, vertical) puts the 14dp on the left and right and the 12dp on the
        // top and bottom.
        Modifier modifier = PaddingKt.padding_VpY3zN4((Modifier) companion, horizontalPadding, verticalPadding);
        int overflow = TextOverflow.Companion.getEllipsis_gIe3tQ8();
        FontWeight weight = new FontWeight(500);
        // The incoming string is the text. changed >> 3 & 0xe moves the change bits of that string
        // from its place as the lambda's second parameter into the slot of BrandText's first
        // parameter.
        BrandTextKt.BrandText_kiAj42A(it, modifier, ColorKt.getCOLOR_BLACK(), 14, null, weight, null, 0L, null,
                TextAlign.box_impl(textAlign), 0L, overflow, false, 3, null, null, composer,
                changed >> 3 & 0xe | 0x30c00, 3120, 54736);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    });

    public final Function4<AnimatedContentScope, String, Composer, Integer, Unit> getLambda$423132776$_base_design_prodRelease() {
        return lambda$423132776;
    }
}
