/*
 * Renders one address search result as a clickable row with two gray text lines: an address line
 * and a smaller region line. Each line can split its text around the current query into a start
 * part, a highlighted center part and an end part. Remembered state holds both texts, the distance
 * and the two SelectorData splits. Keyed effects recompute these whenever the item, id, query or
 * texts change. When the address and region parts come out equal, the region line is rebuilt from
 * the item's cityName.
 */
package com.alrato.full.components

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.utils.adoptFontSize

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.alrato.api.data.SelectorData
import ru.alrato.api.formatDots
import ru.alrato.api.utils.SelectorUtilsFactory

@Composable
fun AddressItem(
    id: Int,
    item: AddressSearchDataExt,
    currentText: String,
    startPadding: Dp = 16.dp,
    minHeight: Dp = 48.dp,
    onClick: suspend () -> Unit,
) {
    // Tied to this composition, so a launched onClick is cancelled when the item leaves
    // composition; needed because clickable takes a non-suspend lambda.
    val scope = rememberCoroutineScope()
    // Null means no lookup has finished for that line yet, and the plain text is drawn instead.
    val splitData1 = remember { mutableStateOf<SelectorData?>(null) }
    val splitData2 = remember { mutableStateOf<SelectorData?>(null) }

    // remember without keys keeps these first values across recompositions, which is why the
    // id/item effect below reassigns them.
    val addr1 = remember { mutableStateOf(item.getPartableAddress(needOnlyAddress = true)) }
    val addr2 = remember { mutableStateOf(item.getPartableAddress(needOnlyRegion = true)) }
    // Distance is divided by 1000 before formatDots(1).
    val distance = remember { mutableStateOf(item.distance.div(1000).formatDots(1)) }

    // Starts false, so the region effect first runs with false and then runs again when this flips
    // to true, since it is one of that effect's keys.
    val needChangeRegionText by produceState(key1 = addr1.value, key2 = addr2.value, initialValue = false) { value = addr1.value == addr2.value }

    // Refreshes the texts and distance when a different id or item arrives in this slot, because
    // the remember blocks above ran only once.
    LaunchedEffect(key1 = id, key2 = item) {
        addr1.value = item.getPartableAddress(needOnlyAddress = true)
        addr2.value = item.getPartableAddress(needOnlyRegion = true)
        distance.value = item.distance.div(1000)
            .formatDots(1)
    }

    LaunchedEffect(key1 = currentText, key2 = addr1.value) {
        // The address-line lookup runs on the IO dispatcher and restarts when the query or address
        // text changes; a restart cancels the running lookup.
        withContext(Dispatchers.IO) {
            val selector = SelectorUtilsFactory.getInstance()
                .getSelector(addr1.value, currentText)
            splitData1.value = selector
        }
    }

    LaunchedEffect(key1 = currentText, key2 = addr2.value, key3 = needChangeRegionText) {
        // When the two parts differ, the region text is split against the query as it is.
        if (!needChangeRegionText) {
            SelectorUtilsFactory.getInstance()
                .getSelector(addr2.value, currentText)
                .apply {
                    splitData2.value = this
                }
        } else {
            // Only the first and last pieces around " · " are used, and the last is split on ", ".
            if (item.cityName.trim().contains(" · ")) {
                val small = item.cityName.trim().split(" · ")
                if (small.size > 1) {
                    // Reverse the parts after " · ", drop the address itself and move a mostly numeric leading part back
                    val p2 = small.last()
                    val arrC = p2.split(", ").toMutableList().reversed().toMutableList()
                    arrC.removeAll { it == addr1.value }
                    val first = arrC.getOrElse(0) { "" }
                    // A leading part counts as mostly numeric when more than half its characters
                    // are digits. For example, ["12", "Lenina", "Tomsk"]: "12" gives 2*2=4 > 2 and
                    // the size is 3 > 2, so the swap yields "Lenina, 12, Tomsk". An empty list
                    // gives "", and 0 > 0 is false.
                    if ((first.count { it.isDigit() } * 2) > first.length) {
                        if (arrC.size > 2) {
                            Collections.swap(arrC, 0, 1)
                            arrC.joinToString(", ")
                        } else {
                            arrC.joinToString(", ")
                        }
                    } else {
                        arrC.joinToString(", ")
                    }
                        .apply {
                            // The first piece is put back in front, as in "X · Lenina, 12, Tomsk".
                            // With no split found, the whole string becomes splitStart with an
                            // empty center and end, so it is shown without a highlight.
                            val region = "${small.first()} · $this"
                            SelectorUtilsFactory.getInstance()
                                .getSelector(region, currentText)
                                .let { splitData2.value = it ?: SelectorData(region, "", "") }
                        }
                    return@LaunchedEffect
                }
            }
            // Without " · ", any cityName part equal to the address is dropped and the rest
            // rejoined: "Lenina 12, Tomsk" with address "Lenina 12" gives "Tomsk".
            item.cityName.trim().split(", ")
                .filter { it != addr1.value }
                .joinToString(", ")
                .apply {
                    SelectorUtilsFactory.getInstance()
                        .getSelector(this.trim(), currentText)
                        .let { splitData2.value = it ?: SelectorData(this.trim(), "", "") }
                }
        }
    }

    LaunchedEffect(key1 = splitData2.value) {
    }

    Column {
        Row(
            modifier = Modifier
                .heightIn(min = minHeight)
                .padding(vertical = 10.dp)
                .clickable {
                    scope.launch { onClick() }
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.width(width = startPadding))
            Column(Modifier.weight(1f)) {
                if (splitData1.value != null) {
                    BrandText(
                        text = buildAnnotatedString {
                            // The matched center is drawn black between gray start and end text.
                            append(splitData1.value!!.splitStart)
                            withStyle(style = SpanStyle(color = COLOR_BLACK)) {
                                append(splitData1.value!!.splitCenter)
                            }
                            append(splitData1.value!!.splitEnd)
                        },
                        color = COLOR_GRAY,
                        extFontSize = 16.adoptFontSize
                    )
                } else {
                    BrandText(
                        text = item.getPartableAddress(needOnlyAddress = true),
                        color = COLOR_GRAY,
                        extFontSize = 16.adoptFontSize
                    )
                }
                // The region line uses size 12, against 16 for the address line.
                if (splitData2.value != null) {
                    BrandText(
                        text = buildAnnotatedString {
                            append(splitData2.value!!.splitStart)
                            withStyle(style = SpanStyle(color = COLOR_BLACK)) {
                                append(splitData2.value!!.splitCenter)
                            }
                            append(splitData2.value!!.splitEnd)
                        },
                        color = COLOR_GRAY,
                        size = 12,
                        extFontSize = 12.adoptFontSize
                    )
                } else {
                    BrandText(
                        text = if (!needChangeRegionText) item.getPartableAddress(needOnlyRegion = true) else item.cityName.trim(),
                        color = COLOR_GRAY,
                        size = 12,
                        extFontSize = 12.adoptFontSize
                    )
                }
            }
            Spacer(modifier = Modifier.width(width = 8.dp))
            Crossfade(
                targetState = distance.value,
                label = ""
            ) { distance -> }
            Spacer(modifier = Modifier.width(width = 16.dp))
        }
    }
}
