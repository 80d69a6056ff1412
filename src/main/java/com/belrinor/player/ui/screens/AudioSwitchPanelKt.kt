/*
 * Supplies small composables that each emit one fixed Persian label or a 32 dp skip icon, for
 * callers to place inside buttons or rows. The strings are hard-coded, and the RowScope variants
 * can only be called from within a Row's content.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Button labels and icons used by the audio switch panel
@Composable
internal fun speakerLicenseCodeLabel() {
    Text("کد لایسنس")
}

@Composable
internal fun speakerLicenseTitle() {
    Text("فعال‌سازی لایسنس")
}

@Composable
internal fun buildPreviousIcon() {
    // Tint is read from the current MaterialTheme during composition, so the icon follows theme
    // changes; the content description gives screen readers a label.
    Icon(
        imageVector = Icons.Filled.SkipPrevious,
        contentDescription = "قبلی",
        modifier = Modifier.size(32.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

@Composable
internal fun RowScope.speakerCancelLabel() {
    Text("انصراف")
}

@Composable
internal fun RowScope.searchDevicesLabel() {
    Text("جستجوی دستگاه‌ها")
}

@Composable
internal fun RowScope.speakerBuyFromSiteLabel() {
    Text("خرید از سایت")
}

@Composable
internal fun RowScope.speakerActivateLabel() {
    Text("فعال‌سازی")
}

@Composable
internal fun RowScope.appSettingsLabel() {
    Text("تنظیمات برنامه")
}

@Composable
internal fun RowScope.connectLabel() {
    Text("اتصال")
}

@Composable
internal fun RowScope.grantPermissionsLabel() {
    Text("دادن مجوزها")
}

@Composable
internal fun RowScope.connectByAddressLabel() {
    // Emits the same string as connectLabel, so editing one label leaves the other unchanged.
    Text("اتصال")
}

@Composable
internal fun RowScope.secondActivateLabel() {
    // Shows the same text as speakerActivateLabel.
    Text("فعال‌سازی")
}

@Composable
internal fun buildNextIcon() {
    Icon(
        imageVector = Icons.Filled.SkipNext,
        contentDescription = "بعدی",
        modifier = Modifier.size(32.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

@Composable
internal fun RowScope.disconnectLabel() {
    Text("قطع اتصال")
}
