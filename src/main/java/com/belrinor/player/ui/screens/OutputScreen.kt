/*
 * Lets the user pick the audio output, set the music volume and manage Bluetooth, by reading
 * OutputViewModel's flows and calling its methods. Two dialogs, one to rename the Bluetooth
 * adapter and one to give a device a nickname, are driven by remembered MutableState values. The
 * screen opens the dialogs, and the small helper composables below read and close them. The
 * helpers receive those states as parameters, so each dialog's open flag and text stay owned by
 * the screen.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrinor.player.viewmodels.OutputViewModel
import kotlin.math.roundToInt

// Shared labels. Composable lambdas in this file must capture something, or the compiler's own
// ComposableSingletons$OutputScreenKt would clash with this object.
private val labels = `ComposableSingletons$OutputScreenKt`

/** Outputs, music volume, the Bluetooth name and device nicknames, and Bluetooth scan and pairing. */
@Composable
fun OutputScreen(viewModel: OutputViewModel = viewModel()) {
    val output by viewModel.output.collectAsState()
    val devices by viewModel.devices.collectAsState()
    val volume by viewModel.volumePercent.collectAsState()
    val btName by viewModel.bluetoothName.collectAsState()
    val btEnabled by viewModel.btEnabled.collectAsState()
    val scanning by viewModel.btScanning.collectAsState()
    // found holds the scan results; its rows are drawn whatever the scan and enabled state.
    val found by viewModel.btDevices.collectAsState()

    // Open flags and field texts for both dialogs; remember keeps them across recompositions but
    // not across a configuration change.
    val showRename = remember { mutableStateOf(false) }
    val newName = remember { mutableStateOf("") }
    val showNickname = remember { mutableStateOf(false) }
    // Holds the d.original of the device being nicknamed, which setNickname receives on save; null
    // until a device is chosen.
    val nicknameFor = remember { mutableStateOf<String?>(null) }
    val nickname = remember { mutableStateOf("") }
    // The labels object has no scan label; the button's lambda captures this value (see above).
    val scanLabel = "جستجوی دستگاه‌ها"

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(output.name, style = MaterialTheme.typography.titleLarge)
        // Each device gets a row, and the one equal to output is drawn in the primary colour.
        devices.forEach { d ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(d.name, Modifier.weight(1f), color = if (d == output) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
                // Prefills the field with the name shown and is disabled for devices whose
                // original is null, so the dialog never opens without a target.
                TextButton(onClick = { nickname.value = d.name; nicknameFor.value = d.original; showNickname.value = true }, enabled = d.original != null, content = labels.nicknameButtonLabel)
            }
        }
        Text("$volume%")
        // The slider's float is rounded before it reaches the view model, e.g. 42.6 becomes 43;
        // valueRange keeps it within 0 to 100.
        Slider(
            value = volume.toFloat(),
            onValueChange = { viewModel.setVolume(it.roundToInt()) },
            valueRange = 0f..100f,
        )
        // openPicker hands the choice of output to the view model; this screen only shows the
        // result through output.
        Button(onClick = { viewModel.openPicker() }, content = labels.changeOutputLabel)
        Card(content = labels.outputInfoCard)

        Text(btName, style = MaterialTheme.typography.titleMedium)
        // Seeds the field with the current name on every open, replacing any text left from a
        // cancelled edit.
        OutlinedButton(onClick = { newName.value = btName; showRename.value = true }, content = labels.renameBluetoothButtonLabel)
        // Exactly one Bluetooth action shows: turn on while off, stop while scanning, otherwise
        // start.
        if (!btEnabled) {
            Button(onClick = { viewModel.openBluetoothSettings() }, content = labels.turnOnBluetoothLabel)
        } else if (scanning) {
            OutlinedButton(onClick = { viewModel.stopScan() }, content = labels.stopScanLabel)
        } else {
            Button(onClick = { viewModel.startScan() }) { Text(scanLabel) }
        }
        found.forEach { d ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(d.name, Modifier.weight(1f))
                // Bonded devices are sent to the system settings to connect; the others are paired
                // by address.
                if (d.bonded) TextButton(onClick = { viewModel.openBluetoothSettings() }, content = labels.connectLabel)
                else TextButton(onClick = { viewModel.pairDevice(d.address) }, content = labels.pairLabel)
            }
        }
    }

    // The dialog is in the composition only while its flag is set; every way of closing it just
    // clears the flag.
    if (showRename.value) {
        AlertDialog(
            onDismissRequest = { showRename.value = false },
            confirmButton = { renameButton(viewModel, newName, showRename) },
            dismissButton = { cancelButton(showRename) },
            title = labels.renameBluetoothTitle,
            text = { nameTextField(newName) },
        )
    }
    if (showNickname.value) {
        AlertDialog(
            onDismissRequest = { showNickname.value = false },
            confirmButton = {
                TextButton(
                    onClick = { if (viewModel.setNickname(nicknameFor.value, nickname.value)) showNickname.value = false },
                    enabled = nickname.value.isNotBlank(),
                    content = labels.nicknameSaveLabel,
                )
            },
            dismissButton = { dismissButton(showNickname) },
            title = labels.nicknameTitle,
            text = { nicknameDialogContent(nicknameFor, nickname) },
        )
    }
}

/** Saves the new Bluetooth name; an empty name is refused and keeps the dialog open. */
@Composable
fun renameButton(viewModel: OutputViewModel, name: MutableState<String>, show: MutableState<Boolean>) {
    // Whitespace-only names disable the button, so setBtName is not even called for them.
    TextButton(
        onClick = { if (viewModel.setBtName(name.value)) show.value = false },
        enabled = name.value.isNotBlank(),
        content = labels.renameSaveLabel,
    )
}

/**
 * Closes the rename dialog without saving; the typed text is replaced when the dialog next opens.
 */
@Composable
fun cancelButton(state: MutableState<Boolean>) {
    TextButton(onClick = { state.value = false }, content = labels.renameCancelLabel)
}

/**
 * Closes the nickname dialog without saving; the next open overwrites the field.
 */
@Composable
fun dismissButton(state: MutableState<Boolean>) {
    TextButton(onClick = { state.value = false }, content = labels.nicknameCancelLabel)
}

/**
 * A single-line field that writes straight into the shared state, which the save button reads.
 */
@Composable
fun nameTextField(state: MutableState<String>) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = labels.newBluetoothNameLabel,
        singleLine = true,
    )
}

/**
 * device is only read here; a null value shows as an empty line above the field.
 */
@Composable
fun nicknameDialogContent(device: State<String?>, nickname: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(device.value.orEmpty(), style = MaterialTheme.typography.bodySmall)
        OutlinedTextField(
            value = nickname.value,
            onValueChange = { nickname.value = it },
            label = labels.nicknameFieldLabel,
            singleLine = true,
        )
    }
}
