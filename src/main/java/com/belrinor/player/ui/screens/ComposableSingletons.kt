/*
 * Holds fixed Compose content lambdas (Persian labels, a playback hint and a delete icon) as
 * values created once with their enclosing object. Callers therefore pass the same lambda instance
 * on every recomposition instead of building a new one. No value takes parameters or reads state
 * other than the Material theme, so each can go straight into any slot whose lambda type matches
 * its receiver.
 */
package com.belrinor.player.ui.screens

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

/**
 * Nested objects group the shared lambdas by the screen that uses them.
 */
internal object ComposableSingletons {
    /** Shared, capture-free composable contents used by the equalizer screen. */
    internal object EqualizerScreenKt {
        /**
         * The ColumnScope receiver means this fits only column-scoped content slots; the 16dp
         * padding and onSurfaceVariant colour come from here, not from the caller.
         */
        internal val equalizerInactiveHint: @Composable ColumnScope.() -> Unit = {
            Text(
                text = "اکولایزر پس از شروع پخش فعال می‌شود؛ یک آهنگ از کتابخانه پخش کن.",
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        /**
         * The RowScope receiver matches row-scoped slots such as Material 3 Button content.
         */
        internal val buyFromSiteLabel: @Composable RowScope.() -> Unit = {
            Text("خرید از سایت")
        }
        internal val activateLabel: @Composable RowScope.() -> Unit = {
            Text("فعال‌سازی")
        }
        /**
         * With no receiver, this fits plain content slots such as tab or dialog text.
         */
        internal val westernInstrumentsLabel: @Composable () -> Unit = {
            Text("سازهای غربی")
        }
        internal val iranianInstrumentsLabel: @Composable () -> Unit = {
            Text("سازهای ایرانی")
        }
        internal val applyLabel: @Composable RowScope.() -> Unit = {
            Text("اعمال")
        }
        /**
         * The error tint and 20dp size are fixed here, and contentDescription gives screen readers
         * a spoken label.
         */
        internal val deleteIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = "حذف",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.error,
            )
        }
        internal val saveCurrentPresetLabel: @Composable RowScope.() -> Unit = {
            Text("ذخیره پریست فعلی")
        }
        internal val saveLabel: @Composable RowScope.() -> Unit = {
            Text("ذخیره")
        }
        internal val cancelLabel: @Composable RowScope.() -> Unit = {
            Text("انصراف")
        }
        internal val saveCustomPresetTitle: @Composable () -> Unit = {
            Text("ذخیره پریست شخصی")
        }
        internal val presetNameLabel: @Composable () -> Unit = {
            Text("نام پریست")
        }
        /**
         * Shows the same text as activateLabel but is a separate value, so editing one leaves the
         * other unchanged.
         */
        internal val licenseActivateLabel: @Composable RowScope.() -> Unit = {
            Text("فعال‌سازی")
        }
        /**
         * Duplicates the text of cancelLabel as an independent value.
         */
        internal val licenseCancelLabel: @Composable RowScope.() -> Unit = {
            Text("انصراف")
        }
        internal val activateLicenseTitle: @Composable () -> Unit = {
            Text("فعال‌سازی لایسنس")
        }
        internal val licenseCodeLabel: @Composable () -> Unit = {
            Text("کد لایسنس")
        }
        /**
         * Duplicates the text of applyLabel as an independent value.
         */
        internal val applyPresetLabel: @Composable RowScope.() -> Unit = {
            Text("اعمال")
        }
    }
}
