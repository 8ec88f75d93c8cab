/*
 * Renders one address suggestion row. On tap it hides the keyboard, then either runs the caller's
 * handler or routes the chosen address by the shared back-stack marker in Variables.instance. Each
 * routed branch writes the address into its own piece of shared state and then posts the next
 * bottom sheet to SyncProtoRes.CURRENT_SHEET_STATE. So whichever code set
 * PICK_MAP_POINT_BACK_STACK before this list was shown decides what the tap does.
 */
package com.alrato.full.screens.menu.favouriteaddresses

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.alrato.full.components.AddressItem
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import ru.alrato.api.data.api.order.AddressTo

@Composable
fun DrawAddressItem(
  id: Int,
  item: AddressSearchDataExt,
  currentText: String,
  onClick: (() -> Unit)? = null
) {
  val keyboardController = rememberKeyboardController()

  AddressItem(id, item, currentText, minHeight = 46.dp, onClick = {
    keyboardController.hide()
    if (onClick != null) {
      // A supplied onClick replaces all of the back-stack routing below.
      onClick()
    } else when (val backStack = Variables.instance.PICK_MAP_POINT_BACK_STACK) {
      /**
       * Либо изменяем любимый адрес, либо сохраняем новый
       * */
      SelectPointStack.FromFavouriteAddress -> {
        // With no selected favourite, the address fills SAVED_FAVOURITE_ADDRESS and keeps that
        // entry's name. Otherwise the selected favourite is updated, and its name falls back to an
        // empty string.
        if (Variables.instance.SELECTED_FAVOURITE_ADDRESS == null) {
          item.updateName(Variables.instance.SAVED_FAVOURITE_ADDRESS.name)
          Variables.instance.SAVED_FAVOURITE_ADDRESS.populate(item)
        } else {
          item.updateName(Variables.instance.SELECTED_FAVOURITE_ADDRESS?.name ?: "")
          Variables.instance.SELECTED_FAVOURITE_ADDRESS?.populate(item)
        }
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
      }

      /**
       * Создаем доп адрес
       * */
      SelectPointStack.FromMultiAddress -> {
        Variables.instance.BUFFERED_ADDRESS_TO = AddressTo(
          item.address,
          item.cityName,
          item.geoPoint,
          item.name,
          item.fullAddress
        )
        Variables.instance.processBufferedAddressTo()
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
      }

      /**
       * Меняем адрес на другой в списке
       * */
      SelectPointStack.FromChangeMultiAddress, SelectPointStack.FromChangeMultiAddressFuture -> {
        Variables.instance.changeAddressInfo(item.toAddressTo())
        // Both change variants share the address update; only the sheet posted afterwards differs.
        if (backStack == SelectPointStack.FromChangeMultiAddress) {
          SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddresses)
        } else {
          SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeAddress)
        }
      }

      /**
       * Меняем адрес начальный
       * */
      SelectPointStack.FromChangeAddressFrom -> {
        Variables.instance.ADDRESS_FROM = item.toAddressFrom()
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
      }

      /**
       * Меняем адрес
       * */
      SelectPointStack.FromReplaceMultiAddressItem -> {
        val newItem = item.toAddressTo()
        val index = Variables.instance.selectedIndexToChangeAddress

        // A negative selectedIndexToChangeAddress, such as -1, skips the replacement, but the
        // sheet still switches back to MultiAddressInput.
        if (index >= 0) {
          Variables.instance.ADDRESSES_TO_LIST[index] = newItem
        }
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
      }

      // For these two markers the tap only hides the keyboard.
      SelectPointStack.FromSearchAddress, SelectPointStack.None -> {
        // пока ничееего не делаем
      }
    }
  })
}
