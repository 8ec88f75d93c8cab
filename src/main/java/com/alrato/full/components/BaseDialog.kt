/*
 * Builds a bottom-anchored Compose dialog. BaseDialogImpl fills the screen, pushes its children to
 * the bottom, and draws an optional round back or close button above a sheet with rounded top
 * corners and a height limit. BaseDialog fills that sheet with an optional title, optional top
 * content, a LazyColumn of the caller's items and optional bottom content. The current sheet state
 * is read from the shared LiveData SyncProtoRes.CURRENT_SHEET_STATE. That state decides whether
 * the button is drawn, which icon it shows, and whether pressing it also resets the rate-order
 * flags.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.prefs.IgnoreVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.main.processBackStack
import com.alrato.full.theme.COLOR_BLACK

const val DEFAULT_TITLE_SIZE = 22
val DIALOG_SHAPE_RADIUS = 32.dp
/**
 * Two positional Dp arguments set only topStart and topEnd, so the bottom corners stay square.
 */
val DIALOG_SHAPE = RoundedCornerShape(DIALOG_SHAPE_RADIUS, DIALOG_SHAPE_RADIUS)

/**
 * horizontalPadding is the default of both startPadding and endPadding; itemSpacing is the gap
 * between the list items; radius rounds the top corners of the dialog.
 */
@Composable
fun BaseDialog(
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    title: String,
    labelIsFixed: Boolean = false,
    rightDialogBody: @Composable (() -> Unit)? = null,
    titleTextAlign: TextAlign = TextAlign.Center,
    bottomDialogContent: @Composable (() -> Unit)? = null,
    topDialogContent: @Composable (() -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
    topPadding: Dp = 30.dp,
    bottomPadding: Dp = 24.dp,
    titleFontSize: Int = DEFAULT_TITLE_SIZE,
    horizontalPadding: Dp = Variables.getInstance().DEFAULT_DIALOG_START_PADDING,
    startPadding: Dp = horizontalPadding,
    endPadding: Dp = horizontalPadding,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    itemSpacing: Dp = 0.dp,
    radius: Dp = DIALOG_SHAPE_RADIUS,
    content: LazyListScope.() -> Unit
) {
    // These paddings apply only to the LazyColumn. The fixed title row and the top and bottom
    // boxes set their own start and end padding from the same values.
    val paddingValue = PaddingValues(
        start = startPadding,
        top = topPadding,
        end = endPadding,
        bottom = bottomPadding
    )
    // The shape is rebuilt from radius, so DIALOG_SHAPE, the default of BaseDialogImpl, is not
    // used on this path.
    BaseDialogImpl(modifier = modifier, onBack = onBack, shape = RoundedCornerShape(radius, radius)) {
        // weight(1f) is used only when bottom content exists, so the list takes the height left
        // over and the bottom box stays visible under it. Without bottom content, the list sizes
        // to its items up to the sheet's height limit.
        val contentModifier = if (bottomDialogContent != null) {
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(paddingValue)
        } else {
            Modifier
                .fillMaxWidth()
                .padding(paddingValue)
        }
        // In fixed mode the title sits outside the list and does not scroll. Its top is 32.dp, and
        // the list's topPadding is added again below it. A blank title draws nothing here.
        if (title.isNotBlank() && labelIsFixed) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                BrandText(
                    text = title,
                    modifier = Modifier
                        .padding(start = startPadding, top = 32.dp, bottom = 0.dp, end = endPadding)
                        .fillMaxWidth()
                        .weight(1f),
                    color = COLOR_BLACK,
                    fontSize = titleFontSize,
                    fontWeight = FontWeight.Bold,
                    textAlign = titleTextAlign
                )
                rightDialogBody?.invoke()
            }
        }
        // topDialogContent is drawn only in fixed mode, even when the title is blank. When
        // labelIsFixed is false it is never shown.
        if (labelIsFixed) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = startPadding, end = endPadding),
                contentAlignment = Alignment.TopStart
            ) {
                topDialogContent?.invoke()
            }
        }

        // Keying remember on every value read inside keeps the same lambda instance across
        // recompositions. It is rebuilt when any key changes, including a new content lambda from
        // the caller. The paddings and itemSpacing are not read inside, so they are not keys.
        val myContent: LazyListScope.() -> Unit = remember(title, labelIsFixed, titleFontSize, titleTextAlign, rightDialogBody, content) {
            {
                // In scrolling mode the title becomes the first list item and moves with the
                // content. Its 16.dp bottom padding is added on top of itemSpacing.
                if (title.isNotBlank() && !labelIsFixed) {
                    item {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            BrandText(
                                text = title,
                                modifier = Modifier
                                    .padding(bottom = 16.dp, end = 0.dp)
                                    .fillMaxWidth()
                                    .weight(1f),
                                color = COLOR_BLACK,
                                fontSize = titleFontSize,
                                fontWeight = FontWeight.Bold,
                                textAlign = titleTextAlign,
                            )
                            rightDialogBody?.invoke()
                        }
                    }
                }
                // The caller's items are appended after the optional title item, so index 0 is the
                // title whenever one is shown.
                content.invoke(this)
            }
        }

        LazyColumn(
            modifier = contentModifier,
            state = listState,
            verticalArrangement = Arrangement.spacedBy(itemSpacing),
            horizontalAlignment = horizontalAlignment,
            content = myContent,
        )

        // The bottom content sits below the list, outside the scrolling area, and is held at the
        // bottom by the list's weight.
        if (bottomDialogContent != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = startPadding, end = endPadding, bottom = 16.dp
                    ),
                contentAlignment = Alignment.BottomCenter
            ) {
                bottomDialogContent.invoke()
            }
        }
    }
}

@Composable
fun BaseDialogImpl(
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    shape: Shape = DIALOG_SHAPE,
    content: @Composable ColumnScope.() -> Unit
) {
    // observeAsState gives null until the LiveData holds a value. Null matches neither listOf
    // check below.
    val sizeState by SyncProtoRes.CURRENT_SHEET_STATE.observeAsState()
    val context = LocalContext.current
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Limits the sheet to 90% of the screen height. For example, 800 is read from screenHeightDp,
    // giving 720.dp. With no key, the value from the first composition is kept.
    val height = remember {
        mutableStateOf(
            screenHeight * 0.9f
        )
    }
    val controller = rememberKeyboardController()
    // The caller's onBack runs first, then the keyboard is hidden, then processBackStack runs. For
    // the two rate-order states it also posts false to canShowRateOrder and sets the sheet state
    // to None. postValue delivers later on the main thread. sizeState is a key, so the lambda
    // checks the current state.
    val myOnBack = remember(onBack, controller, context, sizeState) { {
        onBack.invoke()
        controller.hide()
        processBackStack(context)
        if (listOf(
                BottomSheetEnums.OrderWaitRate,
                BottomSheetEnums.OrderWaitRateOldOrder,
            ).contains(sizeState)
        ) {
            SyncProtoRes.canShowRateOrder.postValue(false)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
        }
    } }
    Column(
        Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // States in the ignore set draw no button, so the sheet offers no tap-to-go-back here.
        if (
            IgnoreVars.NEW_IGNORE_DRAW_BOTTOM_ARROW.contains(sizeState)
        ) {
            // nothing
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, bottom = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The modifiers run in order: shadow, then background, then clip, then clickable.
                // The clip before clickable keeps the touch ripple inside the 48.dp circle.
                Row(
                    modifier = Modifier
                        .size(48.dp)
                        .shadow(4.dp, CircleShape)
                        .background(MaterialTheme.colorScheme.background, CircleShape)
                        .clip(CircleShape)
                        .clickable(onClick = myOnBack),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The add-card and rate-order states show a close cross, and every other state
                    // shows a back arrow. Both icons trigger the same myOnBack and share one
                    // content description.
                    if (
                        listOf(
                            BottomSheetEnums.FormAddCard,
                            BottomSheetEnums.OrderWaitRate,
                            BottomSheetEnums.OrderWaitRateOldOrder,
                        ).contains(sizeState)
                    ) {
                        Image(
                            imageVector = Icons.Default.Clear,
                            contentDescription = "close dialog",
                            modifier = Modifier.size(24.dp)
                        )
                    } else {
                        Image(
                            imageVector = Icons.AutoMirrored.Default.KeyboardArrowLeft,
                            contentDescription = "close dialog",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }
        }
        // The caller's modifier comes first in this chain. The 80.dp minimum keeps an empty sheet
        // visible, and the maximum is the remembered 90% height. The background is drawn with the
        // shape and then clipped, so children cannot paint past the rounded corners.
        Column(
            modifier = modifier
                .heightIn(
                    min = 80.dp,
                    max = height.value
                )
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background, shape)
                .clip(shape),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
    }
}

@Composable
@UiModePreviews
private fun BaseDialogImplPreview() {
    // With empty content, the preview shows the button and the 80.dp minimum sheet.
    BaseDialogImpl(
        onBack = {}
    ) {

    }
}

@Composable
@UiModePreviews
private fun BaseDialogWithBottomContent() {
    // fillMaxHeight(0.7f) together with bottom content shows the weighted list above a TextField
    // pinned at the sheet's bottom.
    BaseDialog(
        modifier = Modifier
            .fillMaxHeight(0.7f),
        title = "Some title",
        bottomDialogContent = {
            var text by remember { mutableStateOf("Text for bottom body content") }
            TextField(value = text, onValueChange = { text = it })
        }
    ) {
        item {
            var text by remember { mutableStateOf("Text for body content") }
            TextField(value = text, onValueChange = { text = it })
        }
    }
}

@Composable
@UiModePreviews
private fun BaseDialogRightContentPreview() {
    // The right text sits in the scrolling title row, to the end of the weighted title.
    BaseDialog(
        title = "Some title",
        rightDialogBody = {
            Text(text = "Right text")
        }
    ) {
        item {
            var text by remember { mutableStateOf("Text for body content") }
            TextField(value = text, onValueChange = { text = it })
        }
    }
}

@Composable
@UiModePreviews
private fun BaseDialogPreviewNoTitle() {
    // A blank title adds no title item, so the list starts directly with the caller's TextField.
    BaseDialog(
        title = ""
    ) {
        item {
            var text by remember { mutableStateOf("Text for body content") }
            TextField(value = text, onValueChange = { text = it })
        }
    }
}
