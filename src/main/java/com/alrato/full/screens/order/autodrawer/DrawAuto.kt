/*
 * Draws one selectable car-class tile for the order screen, with an image, a class name and a
 * price, plus a struck-through old price when it differs. DrawAuto keeps the formatted price in
 * remembered state built by getPriceData and rebuilds it whenever priceData changes. A tap stores
 * the chosen price and class in the shared Variables singleton and then calls onClickCar. When
 * enableOpenInfo is set, a flag shared through DoubleTapHandler makes a second tap on the already
 * selected car post the OrderCarInfo sheet state to SyncProtoRes. The preview builds a PriceData
 * from just a price and a class number.
 */
package com.alrato.full.screens.order.autodrawer

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.DoubleTapHandler
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_SELECTABLE
import com.alrato.full.utils.ImageUtils
import ru.alrato.api.data.api.PriceData

/**
 * The image always gets this fixed square size, while MIN_WIDTH is only a lower bound, so a long
 * name or price makes the tile wider.
 */
val MIN_SIZE_IMAGE = 48.dp
val MIN_WIDTH = 80.dp

@Composable
fun DrawAuto(
    enableOpenInfo: Boolean = true,
    priceData: PriceData,
    isSelected: Boolean,
    onClickCar: (priceData: PriceData) -> Unit
) {

    // The tile colour fades between the selection colour and transparent each time isSelected
    // flips.
    val colorAuto: Color by animateColorAsState(
        if (isSelected) COLOR_SELECTABLE else Color.Transparent,
        label = ""
    )
    val context = LocalContext.current
    // remember has no key here, so this first value would outlive a new priceData; the
    // LaunchedEffect below rebuilds the text whenever priceData changes.
    var stringPrice: String by remember { mutableStateOf(getPriceData(priceData, context)) }
    LaunchedEffect(priceData) {
        stringPrice = getPriceData(priceData, context)
    }

    Box(
        modifier = Modifier.padding(4.dp, 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .background(colorAuto, shape = RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // Read before the selection below changes; taps can come before a recomposition.
                    val wasSelected = Variables.getInstance().SELECTED_PRICE?.classAuto == priceData.classAuto
                    // The selection is written before onClickCar runs, so any Variables read made
                    // from the callback already sees this car.
                    Variables
                        .getInstance()
                        .SELECTED_PRICE = priceData
                    Variables
                        .getInstance()
                        .SELECTED_CLASS_AUTO = priceData.classAuto

                    onClickCar(priceData)

                    // A second tap on the car opens the car info sheet
                    if (enableOpenInfo)
                        // The tap flag lives in DoubleTapHandler, not in this item. A tap on a car
                        // that is not yet selected only arms the flag, so taps on different cars do
                        // not pair up; the next tap on the same car opens the OrderCarInfo sheet
                        // and clears it.
                        if (!DoubleTapHandler.isFirstTap || !wasSelected) {
                            DoubleTapHandler.isFirstTap = true
                        } else {
                            // postValue hands the new sheet state to observers on the main thread.
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderCarInfo)
                            DoubleTapHandler.isFirstTap = false
                        }
                }
        ) {
            Box(modifier = Modifier.padding(4.dp)) {
                Column(
                    modifier = Modifier
                        .widthIn(min = MIN_WIDTH)
                        .padding(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Coil loads the picture that ImageUtils maps from the class number, so the
                    // image can appear after the text.
                    AsyncImage(
                        model = ImageUtils.classAutoToImage(priceData.classAuto),
                        contentDescription = "auto image",
                        modifier = Modifier.size(MIN_SIZE_IMAGE),
                        contentScale = ContentScale.Fit,
                    )

                    BrandText(
                        text = ImageUtils.classAutoToString(priceData.classAuto),
                        fontSize = 14,
                    )
                    Row(
                        modifier = Modifier.padding(top = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An old price that is not a whole number, or is empty, parses to 0, and
                        // then nothing is struck through.
                        val oldPrice = priceData.oldPrice.toIntOrNull() ?: 0
                        if (oldPrice > 0) {
                            // Compares the raw strings. With oldPrice "250" and price "200", 250
                            // is shown crossed out next to the current price; with "200" and
                            // "200", it is hidden.
                            if (priceData.oldPrice != priceData.price)
                                BrandText(
                                    text = stringResource(
                                        id = R.string.order_price,
                                        "$oldPrice"
                                            .replace(" \u20bd", "")
                                            .replace("\u20bd", "")
                                    ),
                                    fontSize = 10,
                                    color = COLOR_GRAY,
                                    modifier = Modifier.padding(end = 4.dp),
                                    style = TextStyle(textDecoration = TextDecoration.LineThrough)
                                )
                        }
                        // Shows the cached text from getPriceData rather than formatting on every
                        // recomposition.
                        BrandText(text = stringPrice, fontSize = 12, fontWeight = FontWeight(700))
                    }
                }
            }
        }
    }
}

/**
 * Only text that parses as an Int goes into the order_price format. For example, "350" is
 * formatted, while "350.5" or an empty text is returned unchanged, so it is shown raw.
 */
private fun getPriceData(
    data: PriceData,
    context: Context
): String {
    var stringPrice = data.priceText
    data.priceText.toIntOrNull()?.let {
        stringPrice = context.getString(R.string.order_price, stringPrice)
    }
    return stringPrice
}

@Composable
@Preview
private fun DrawAutoPreview(){
    // Only price and class are given, and every other PriceData field keeps its default.
    val data = PriceData(
        _price = "200",
        _classAuto = 10
    )
    // enableOpenInfo keeps its default of true, so taps in the preview also go through the
    // double-tap logic.
    DrawAuto(
        onClickCar = {},
        isSelected = false,
        priceData = data
    )
}
