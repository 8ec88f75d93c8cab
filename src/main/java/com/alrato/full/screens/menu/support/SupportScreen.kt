/*
 * Shows the support dialog as a list of rows, with the call row using a support phone number read
 * from the settings DataStore. SupportScreen turns that stored value into Compose state and gives
 * it to the activity's moveToCallPhone when the row is tapped. DrawSupportItem lays out each row
 * as a small leading icon, a title and a trailing arrow, with the whole row clickable.
 */
package com.alrato.full.screens.menu.support

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.activities.ActivityMain
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK
import kotlinx.coroutines.flow.map
import ru.alrato.api.utils.getSettingsDataStore

@Composable
fun SupportScreen(baseActivity: BaseActivity) {
    val context = LocalContext.current
    // A null supportPhone becomes an empty string, and the state also starts empty, so the value
    // stays empty until the store emits.
    val supportPhone = context.getSettingsDataStore().data.map {
        it.supportPhone.orEmpty()
    }.collectAsState(initial = "")

    BaseDialog(title = stringResource(R.string.support)) {
        item { Spacer(Modifier.height(16.dp)) }
        item { BaseDivider() }
        item(content = ComposableSingletonsSupportScreenKt.questionsAndAnswersItem)
        item(content = ComposableSingletonsSupportScreenKt.writeToSupportItem)
        item {
            DrawSupportItem(R.drawable.support_call, stringResource(R.string.call_support)) {
                // The value is read inside the click handler, so the number current at tap time is
                // passed, not the one from the last composition.
                baseActivity.moveToCallPhone(supportPhone.value)
            }
        }
    }
}

/**
 * The row fills the width and is at least 56dp tall, and the clickable covers the whole row.
 */
@Composable
internal fun DrawSupportItem(
    @DrawableRes startImage: Int,
    title: String,
    onClick: () -> Unit
) = Row(
    Modifier
        .fillMaxWidth()
        .clickable { onClick() }
        .heightIn(min = 56.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    // The fixed 16dp box plus matchParentSize scales any drawable to the same icon size.
    Box(Modifier.size(16.dp)) {
        Image(
            painterResource(startImage),
            null,
            Modifier.matchParentSize()
        )
    }
    Spacer(Modifier.width(10.dp))
    // Weight 1f gives the title all width left after the icon, spacer and arrow, which pushes the
    // arrow to the end.
    BrandText(title, Modifier.weight(1f))
    // The auto-mirrored arrow flips in right-to-left layouts.
    Image(
        Icons.AutoMirrored.Filled.KeyboardArrowRight,
        "goto",
        Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(COLOR_BLACK)
    )
}

@Preview
@Composable
private fun SupportScreenPreview() = AndroidTheme {
    SupportScreen(ActivityMain())
}
