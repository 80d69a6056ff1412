/*
 * Holds composable content lambdas as vals of one object, so each lambda is created once when the
 * object initializes and the same instance is reused on every use. Each lambda only emits fixed
 * text written as Unicode escapes, reading no parameters or outside state. The lambdas with a
 * RowScope receiver fit button-style content slots, the ones without a receiver fit title or label
 * slots, and the ColumnScope one lays out a padded title and body. No mutable state is kept, so no
 * call order matters.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared, capture-free composable contents used by the output screen's buttons, dialogs and info card. */
internal object `ComposableSingletons$OutputScreenKt` {

    /**
     * The RowScope receiver lets this be passed directly as content of a row-supplying slot such
     * as a Material3 Button; the Text itself uses no RowScope modifiers.
     */
    internal val nicknameButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u063a\u06cc\u06cc\u0631 \u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc \u062f\u0633\u062a\u06af\u0627\u0647")
    }

    /**
     * The text is a literal, so changing the wording means editing this escaped string; string
     * resources and locale-specific translations never reach it.
     */
    internal val turnOnBluetoothLabel: @Composable RowScope.() -> Unit = {
        Text("\u0631\u0648\u0634\u0646 \u06a9\u0631\u062f\u0646 \u0628\u0644\u0648\u062a\u0648\u062b")
    }

    /**
     * No style is passed, so the Text takes whatever style the enclosing slot provides through
     * LocalTextStyle.
     */
    internal val stopScanLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u0648\u0642\u0641")
    }

    // Info card explaining that the active output is chosen by Android itself
    internal val outputInfoCard: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            // Colour and typography are read from MaterialTheme during composition, so the title
            // follows the theme in effect where the card is placed.
            Text(
                "\u0627\u0637\u0644\u0627\u0639\u06cc\u0647 \u0645\u062f\u06cc\u0631\u06cc\u062a \u062e\u0631\u0648\u062c\u06cc \u0633\u06cc\u0633\u062a\u0645:",
                color = MaterialTheme.colorScheme.tertiary,
                style = MaterialTheme.typography.titleSmall
            )
            // Adds a fixed 6dp vertical gap between the title and the body text.
            Spacer(Modifier.height(6.dp))
            // The long body wraps within the Column's width less 16dp of padding on each side,
            // because Text wraps by default.
            Text(
                "\u062a\u0639\u06cc\u06cc\u0646 \u062e\u0631\u0648\u062c\u06cc \u0641\u0639\u0627\u0644 (\u0627\u0633\u067e\u06cc\u06a9\u0631\u060c \u06af\u0648\u0634\u06cc\u060c \u0647\u062f\u0641\u0648\u0646 \u0628\u0644\u0648\u062a\u0648\u062b) \u0628\u0627 \u0633\u06cc\u0633\u062a\u0645\u200c\u0639\u0627\u0645\u0644 \u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u0627\u0633\u062a. \u0627\u06cc\u0646 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0641\u0642\u0637 \u062e\u0631\u0648\u062c\u06cc \u0641\u0639\u0627\u0644 \u0648 \u0633\u0637\u062d \u0635\u062f\u0627\u06cc \u0633\u06cc\u0633\u062a\u0645 \u0631\u0627 \u0646\u0645\u0627\u06cc\u0634 \u0645\u06cc\u200c\u062f\u0647\u062f \u0648 \u062f\u0631 \u0635\u0648\u0631\u062a \u0646\u06cc\u0627\u0632\u060c \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062e\u0631\u0648\u062c\u06cc \u062e\u0648\u062f \u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u0631\u0627 \u0628\u0627\u0632 \u0645\u06cc\u200c\u06a9\u0646\u062f.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    internal val changeOutputLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u063a\u06cc\u06cc\u0631 \u062e\u0631\u0648\u062c\u06cc \u0635\u062f\u0627")
    }

    /**
     * This has the same escaped text as renameBluetoothTitle, but its RowScope receiver means
     * neither can stand in for the other. Edit both to keep the wording in step.
     */
    internal val renameBluetoothButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u063a\u06cc\u06cc\u0631 \u0646\u0627\u0645 \u0628\u0644\u0648\u062a\u0648\u062b")
    }

    internal val renameSaveLabel: @Composable RowScope.() -> Unit = {
        Text("\u0630\u062e\u06cc\u0631\u0647")
    }

    internal val renameCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u0627\u0646\u0635\u0631\u0627\u0641")
    }

    /**
     * With no receiver, this fits slots typed () -> Unit, such as a dialog title, and cannot be
     * used where a RowScope receiver is required.
     */
    internal val renameBluetoothTitle: @Composable () -> Unit = {
        Text("\u062a\u063a\u06cc\u06cc\u0631 \u0646\u0627\u0645 \u0628\u0644\u0648\u062a\u0648\u062b")
    }

    /**
     * This is a plain content lambda, so any label restyling on focus comes from the field that
     * hosts it, not from here.
     */
    internal val newBluetoothNameLabel: @Composable () -> Unit = {
        Text("\u0646\u0627\u0645 \u062c\u062f\u06cc\u062f \u06af\u0648\u0634\u06cc")
    }

    /**
     * This has the same escaped text as renameSaveLabel, but it is a separate instance. Changing
     * one does not change the other.
     */
    internal val nicknameSaveLabel: @Composable RowScope.() -> Unit = {
        Text("\u0630\u062e\u06cc\u0631\u0647")
    }

    /**
     * This has the same escaped text as renameCancelLabel, but it is a separate instance.
     * Keep the two in step when editing.
     */
    internal val nicknameCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u0627\u0646\u0635\u0631\u0627\u0641")
    }

    internal val nicknameTitle: @Composable () -> Unit = {
        Text("\u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc \u062f\u0633\u062a\u06af\u0627\u0647")
    }

    internal val nicknameFieldLabel: @Composable () -> Unit = {
        Text("\u0646\u0627\u0645 \u062f\u0644\u062e\u0648\u0627\u0647 \u0634\u0645\u0627")
    }

    /**
     * It emits only its text; the enabled state and click handling belong to the button that hosts
     * it.
     */
    internal val connectLabel: @Composable RowScope.() -> Unit = {
        Text("\u0627\u062a\u0635\u0627\u0644")
    }

    /**
     * It has the same shape as connectLabel and differs only in its literal, so either can fill
     * the same RowScope slot.
     */
    internal val pairLabel: @Composable RowScope.() -> Unit = {
        Text("\u062c\u0641\u062a\u200c\u0633\u0627\u0632\u06cc")
    }
}
