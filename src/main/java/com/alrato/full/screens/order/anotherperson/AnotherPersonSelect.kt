/*
 * Shows a dialog for choosing another person for an order, with a search field on top and a
 * scrolling list of contact names below. The list state starts empty and is filled once, from the
 * stored user contacts or from a fixed sample list in preview. Each keystroke then replaces the
 * list with search results. Rows get their content type from AnotherPersonSelectItemContentType
 * wrapping AnotherPersonSelectDefaultContentType. Tapping a name runs SelectAnotherPersonAction
 * for that contact.
 */
package com.alrato.full.screens.order.anotherperson

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.findPeoples
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme

import kotlinx.coroutines.launch

import ru.alrato.api.data.ContactData

@Composable
fun AnotherPersonSelect() {
    // Kept across recompositions so the typed text survives redraws; it starts empty.
    val inputValue = remember {
        mutableStateOf("")
    }
    // A snapshot list, so clearing or adding to it recomposes the rows that read it.
    val currentList = remember {
        mutableStateListOf<ContactData>()
    }
    val scope = rememberCoroutineScope()
    // Read here because a CompositionLocal can only be read in composable code, not inside the
    // effect's suspend block.
    val isPreview = LocalInspectionMode.current
    // The Unit key makes this run once when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        val people = if (isPreview)
            listOf(
                ContactData("Some", "123456"),
                ContactData("Some123", "123456"),
                ContactData("Sodasdme", "123456"),
                ContactData("Some", "123456"),
                ContactData("Sofffme", "123456"),
                ContactData("Ivan", "123456"),
                ContactData("Ваня", "123456"),
                ContactData("Новый", "123456"),
                ContactData("Сам", "123456"),
                ContactData("Алена", "950000-11-11"),
                ContactData("Диана", "123456"),
                ContactData("Влад", "123456"),
                ContactData("Some", "123456"),
                ContactData("Some", "123456"),
                ContactData("Some", "123456")
            )
        else Variables.instance.USER_CONTACTS
        // Appends, which fills the list because it is still empty at this point.
        currentList.addAll(people)
    }

    // Replaces the shown contacts with those matching the current input
    fun search() {
        // Runs in the composition's scope, so pending searches are cancelled when the dialog
        // leaves.
        scope.launch {
            // Always searches the stored contacts, so narrowing and widening the query both start
            // from the full list.
            val found = Variables.instance.USER_CONTACTS.findPeoples(inputValue.value)
            currentList.clear()
            currentList.addAll(found)
        }
    }

    // Each row's content type is null from AnotherPersonSelectDefaultContentType, so all rows
    // share one type; key is null, so rows are identified by position.
    BaseDialog(
        modifier = Modifier
            .fillMaxHeight(0.9f),
        title = stringResource(id = R.string.order_to_another),
        labelIsFixed = true,
        topDialogContent = {
            BrandOutlineField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                value = inputValue.value,
                onValueChange = {
                    inputValue.value = it
                    search()
                },
                placeholder = stringResource(id = R.string.enter_name_or_phone)
            )
        },
        topPadding = 0.dp,
        content = {
            items(currentList.size,
            key = null,
            contentType = AnotherPersonSelectItemContentType(AnotherPersonSelectDefaultContentType, currentList),
            itemContent = { index ->
                val contact = currentList[index]
                Text(
                    text = contact.name.orEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = SelectAnotherPersonAction(contact))
                        .padding(vertical = 12.dp)
                )
            }
            )
        }
    )
}

/**
 * Inspection mode is on here, so the dialog shows the sample contacts.
 */
@Preview
@Composable
private fun AnotherPersonSelectPreview() {
    AndroidTheme {
        AnotherPersonSelect()
    }
}
