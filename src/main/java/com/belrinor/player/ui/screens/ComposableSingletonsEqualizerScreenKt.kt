/*
 * Stateless composables that each emit one fixed text label, or in one case a delete icon, for
 * equalizer, preset and license controls. None take parameters or hold state. Functions declared
 * on RowScope or ColumnScope can only be called inside a content lambda of that scope, such as a
 * Button's label slot. Several differently named functions render identical text.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun westernInstrumentsLabel() {
  Text("سازهای غربی")
}

@Composable
internal fun licenseCodeLabel() {
  Text("کد لایسنس ۱۶ کاراکتری")
}

@Composable
internal fun RowScope.removeButtonLabel() {
  Text("برداشتن")
}

@Composable
internal fun RowScope.activateButtonLabel() {
  Text("فعال‌سازی")
}

@Composable
internal fun RowScope.cancelButtonLabel() {
  Text("انصراف")
}

@Composable
internal fun presetNameLabel() {
  Text("نام پریست")
}

@Composable
internal fun ColumnScope.equalizerDescription() {
  // The inner Column adds 16dp padding on every side. The onSurfaceVariant color and bodySmall
  // style make this secondary text.
  Column(Modifier.padding(16.dp)) {
    Text(text = "پردازش نرم‌افزاری فعال است؛ اکولایزر روی همه خروجی‌ها اعمال می‌شود.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
  }
}

@Composable
internal fun RowScope.savePresetLabel() {
  Text("ذخیره پریست فعلی")
}

@Composable
internal fun RowScope.applyButtonLabel() {
  Text("اعمال")
}

@Composable
internal fun licenseActivationLabel() {
  Text("فعال‌سازی لایسنس")
}

@Composable
internal fun iranianInstrumentsLabel() {
  Text("سازهای ایرانی")
}

@Composable
internal fun equalizerTitle() {
  Text("اکولایزر")
}

@Composable
internal fun deleteIcon() {
  // The icon is fixed at 20dp and tinted with the theme's error color. The contentDescription is
  // what accessibility services announce.
  Icon(
    imageVector = Icons.Outlined.Delete, 
    contentDescription = "حذف", 
    modifier = Modifier.size(20.dp), 
    tint = MaterialTheme.colorScheme.error)
}

@Composable
internal fun profileMakerLabel() {
  Text("پروفایل ساز")
}

@Composable
internal fun RowScope.dismissButtonLabel() {
  Text("انصراف")
}

@Composable
internal fun RowScope.confirmApplyLabel() {
  Text("اعمال")
}

@Composable
internal fun RowScope.saveButtonLabel() {
  Text("ذخیره")
}

@Composable
internal fun personalPresetLabel() {
  Text("ذخیره پریست شخصی")
}

@Composable
internal fun RowScope.buyFromSiteLabel() {
  Text("خرید از سایت")
}

@Composable
internal fun RowScope.activateSmallLabel() {
  Text("فعال‌سازی")
}

@Composable
internal fun audioSwitchLabel() {
  Text("Audio switch")
}
