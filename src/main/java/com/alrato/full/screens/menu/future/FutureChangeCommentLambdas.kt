package com.alrato.full.screens.menu.future

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK

/**
 * Выделенные лямбды экрана изменения комментария предзаказа.
 */
internal object FutureChangeCommentLambdas {

    // Заголовок экрана с отступом снизу.
    internal val changeCommentTitle: @Composable LazyItemScope.() -> Unit = {
        BrandText(
            text = stringResource(R.string.change_comment_title),
            modifier = Modifier
                .padding(
                    start = Variables.instance.DEFAULT_DIALOG_START_PADDING,
                    end = Variables.instance.DEFAULT_DIALOG_START_PADDING,
                )
                .fillMaxWidth(),
            color = COLOR_BLACK,
            textSize = 22,
            fontW = FontWeight.Bold,
            textAlign = TextAlign.Start,
        )

        Spacer(
            modifier = Modifier
                .height(16.dp),
        )
    }
}
