package com.belrinor.player.ui.screens

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrinor.player.audio.LicenseManager
import com.belrinor.player.viewmodels.SpeakerControlViewModel
import com.belrinor.player.viewmodels.UiListState
import unnamed.FileItem
import unnamed.SourceMode

/** The Equalizer screen's button that opens the audio switch panel. */
@Composable
fun openAudioSwitchButton(state: MutableState<Boolean>) {
    OutlinedButton(onClick = { state.value = true }) { audioSwitchLabel() }
}

/** The BLE speaker panel; behind the licence it shows the speaker controls, otherwise the activation gate. */
@Composable
fun AudioSwitchPanel(onClose: () -> Unit) {
    val context = LocalContext.current
    remember { LicenseManager.init(context) }
    val licensed = remember { mutableStateOf(LicenseManager.isLicensed()) }
    BackHandler(onBack = onClose)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (licensed.value) SpeakerControls() else LicenseGate(onActivated = { licensed.value = true }, onClose = onClose)
    }
}

@Composable
private fun LicenseGate(onActivated: () -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val code = remember { mutableStateOf("") }
    val error = remember { mutableStateOf(false) }
    speakerLicenseTitle()
    OutlinedTextField(
        value = code.value,
        onValueChange = { code.value = licenseCodeInput(it) },
        label = { speakerLicenseCodeLabel() },
        singleLine = true,
    )
    if (error.value) Text("کد لایسنس نامعتبر است", color = MaterialTheme.colorScheme.error)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = { if (LicenseManager.activateLicense(code.value)) onActivated() else error.value = true }) { speakerActivateLabel() }
        TextButton(onClick = onClose) { speakerCancelLabel() }
        TextButton(onClick = {
            openLicenseShop(context)
        }) { speakerBuyFromSiteLabel() }
    }
}

@Composable
private fun SpeakerControls(viewModel: SpeakerControlViewModel = viewModel()) {
    val context = LocalContext.current
    val state by viewModel.speakerState.collectAsState()
    val devices by viewModel.discoveredDevices.collectAsState()
    val log by viewModel.scanLog.collectAsState()
    val notice by viewModel.notice.collectAsState()
    val list by viewModel.listState.collectAsState()
    val address = remember { mutableStateOf("") }
    val volume = remember { mutableFloatStateOf(state.volume.toFloat()) }
    val permissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}

    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = {
            permissions.launch(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION))
        }) { grantPermissionsLabel() }
        OutlinedButton(onClick = {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }) { appSettingsLabel() }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = { viewModel.searchDevices() }) { searchDevicesLabel() }
        if (state.connected) OutlinedButton(onClick = { viewModel.disconnect() }) { disconnectLabel() }
        else Button(onClick = { viewModel.connect() }) { connectLabel() }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(value = address.value, onValueChange = { address.value = it.trim().uppercase() }, label = { Text("آدرس دستگاه (MAC)") }, singleLine = true, modifier = Modifier.weight(1f))
        TextButton(onClick = { viewModel.connectManual(address.value) }) { connectByAddressLabel() }
    }
    notice?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
    // A tap on a found device fills the manual address.
    devices.forEach { d ->
        Text("${d.name ?: "?"}  ${d.address}  ${d.rssi} dBm", Modifier.fillMaxWidth().clickable { address.value = d.address }.padding(vertical = 4.dp))
    }
    log.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }

    Text(if (state.connected) "متصل به ${state.deviceName}" else "اسپیکر متصل نیست", style = MaterialTheme.typography.titleMedium)
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { viewModel.previous() }) { buildPreviousIcon() }
        IconButton(onClick = { viewModel.playPause() }) {
            Icon(if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, contentDescription = "پخش/توقف")
        }
        IconButton(onClick = { viewModel.next() }) { buildNextIcon() }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        SourceMode.entries.forEach { mode ->
            FilterChip(selected = state.mode == mode, onClick = { viewModel.setMode(mode) }, label = { Text(mode.label) })
        }
    }
    Text("صدای اسپیکر: ${volume.floatValue.toInt()}")
    Slider(value = volume.floatValue, onValueChange = { volume.floatValue = it }, onValueChangeFinished = { viewModel.setSpeakerVolume(volume.floatValue.toInt()) }, valueRange = 0f..100f)

    OutlinedButton(onClick = { viewModel.refreshFileList() }) { Text("فهرست فایل‌های اسپیکر") }
    when (val s = list) {
        UiListState.Idle -> {}
        UiListState.Loading -> Text("در حال بارگذاری...")
        UiListState.Unsupported -> Text("فهرست فایل در این اسپیکر پشتیبانی نمی‌شود.")
        is UiListState.Error -> Text(s.message, color = MaterialTheme.colorScheme.error)
        is UiListState.Success -> s.items.forEach { item ->
            Text(item.title, Modifier.fillMaxWidth().clickable { (item as? FileItem)?.let(viewModel::playFile) }.padding(vertical = 4.dp))
        }
    }
}
