/*
 * Private Compose pieces for a speaker calibration screen, with all user-facing text hard-coded in
 * Persian. Short label composables each emit a single Text. Most are RowScope extensions for
 * button or row content; a few have no receiver. The ColumnScope step composables each build an
 * inner padded Column with a title, an optional fixed-height illustration and bullet lines.
 * Callers place these pieces into their own buttons and columns.
 */
package com.belrinor.player.ui.screens

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrinor.player.audio.LicenseManager
import com.belrinor.player.viewmodels.CalibrationViewModel
import unnamed.CalibrationState
import unnamed.ResponsePoint
import kotlin.math.ln
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.belrinor.player.R

/**
 * The RowScope receiver is never used in the body; it only limits calls to row content, such as a
 * Button's content lambda.
 */
@Composable
private fun RowScope.recheckLabel() {
    Text("بررسی مجدد")
}

@Composable
private fun RowScope.selectCalibrationFileLabel() {
    Text("انتخاب فایل کالیبراسیون")
}

@Composable
private fun RowScope.gotItLabel() {
    Text("متوجه شدم")
}

@Composable
private fun RowScope.cancelLabel() {
    Text("لغو")
}

/**
 * Has no receiver, so unlike the button labels it can be placed in any composable content.
 */
@Composable
private fun calibrationAppliedLabel() {
    // Localized label for calibration applied
    Text("کالیبراسیون با موفقیت اعمال شد")
}

/**
 * The title marks this as slide 3, so the on-screen step order comes from the titles, not from the
 * order the functions are declared in.
 */
@Composable
private fun ColumnScope.roomStepContent() {
    // Alignment.Start follows layout direction, so under a right-to-left layout the Persian
    // bullets line up at the right edge.
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("اسلاید ۳ — اتاق و بازتاب", style = MaterialTheme.typography.titleMedium)
        // Fit keeps the aspect ratio inside a full-width, 240dp box. For example, an 1600x800
        // image in a 360dp-wide box scales by min(360/1600, 240/800) = 0.225, giving 360x180dp,
        // centred by Image's default alignment.
        Image(
            painter = painterResource(id = R.drawable.calib_03_room),
            contentDescription = "اتاق و بازتاب",
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentScale = ContentScale.Fit
        )
        Text("• حداقل ۵۰ سانتی‌متر از دیوار پشتی و ۶۰ سانتی‌متر از دیوار کناری فاصله بدهید.")
        Text("• نقطهٔ بازتاب اول روی دیوارهای کناری را با پرده، فرش یا پنل جاذب بپوشانید.")
        Text("• اسپیکر را از گوشه‌ها دور کنید و در طول اندازه‌گیری در و پنجره بسته و محیط ساکت باشد.")
    }
}

/**
 * Slide 1 describes an equilateral layout: the speakers are as far apart as each one is from the
 * listening spot (X = Y = Z).
 */
@Composable
private fun ColumnScope.triangleStepContent() {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("اسلاید ۱ — مثلث طلایی", style = MaterialTheme.typography.titleMedium)
        Image(
            painter = painterResource(id = R.drawable.calib_01_triangle),
            contentDescription = "مثلث طلایی",
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentScale = ContentScale.Fit
        )
        Text("• فاصلهٔ دو اسپیکر از هم را برابر فاصلهٔ هر اسپیکر تا جایگاه شنیدن قرار بدهید (X = Y = Z، معمولاً ۲ تا ۳ متر).")
        Text("• اسپیکرها را حدود ۳۰ درجه به سمت داخل بچرخانید تا رو به گوش‌ها باشند.")
        Text("• گوشی دقیقاً در جایگاه شنیدن و روی خط وسط قرار بگیرد.")
    }
}

@Composable
private fun RowScope.micPermissionLabel() {
    Text("درخواست مجوز میکروفن")
}

/**
 * Shows the same cancel text as cancelLabel.
 */
@Composable
private fun RowScope.cancelMicCalibrationLabel() {
    Text("لغو")
}

@Composable
private fun RowScope.activateLabel() {
    Text("فعال‌سازی")
}

/**
 * Has no receiver, so it is not limited to row content.
 */
@Composable
private fun activateLicenseLabel() {
    Text("فعال‌سازی لایسنس کالیبراسیون")
}

@Composable
private fun RowScope.startOverLabel() {
    Text("شروع از ابتدا")
}

@Composable
private fun RowScope.abortLabel() {
    Text("انصراف")
}

/**
 * Shows the same activation text as activateLabel.
 */
@Composable
private fun RowScope.activateOptionLabel() {
    Text("فعال‌سازی")
}

/**
 * The text asks for a 16-character license code; nothing here checks the length.
 */
@Composable
private fun calibrationLicenseCodeLabel() {
    Text("کد لایسنس ۱۶ کاراکتری")
}

@Composable
private fun RowScope.calibrationBuyFromSiteLabel() {
    Text("خرید از سایت")
}

@Composable
private fun RowScope.deleteProfileLabel() {
    Text("حذف پروفایل ذخیره‌شده")
}

@Composable
private fun RowScope.resetLabel() {
    Text("بازنشانی")
}

@Composable
private fun RowScope.startMicCalibrationLabel() {
    Text("شروع کالیبراسیون میکروفن")
}

@Composable
private fun RowScope.startCalibrationButtonLabel() {
    Text("شروع کالیبراسیون")
}

@Composable
private fun RowScope.startSweepMeasureLabel() {
    Text("شروع اندازه‌گیری سوئیپ")
}

/**
 * Unlike the slide steps, this block has no illustration. It warns that the phone microphone gives
 * approximate results and that a separate profile is kept for each output path.
 */
@Composable
private fun ColumnScope.notesAndWarningsContent() {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("نکته‌ها و هشدارها", style = MaterialTheme.typography.titleMedium)
        Text("• میکروفون گوشی دقت متوسط دارد؛ نتیجه برای بهتر شدن صداست نه اندازه‌گیری آزمایشگاهی.")
        Text("• در بلوتوث کدک و تاخیر روی نتیجه اثر دارد؛ همین مسیر را هنگام پخش استفاده کنید.")
        Text("• اگر حین ضبط صحبت یا سر و صدا بود، کالیبراسیون تکرار می‌شود.")
        Text("• برای هر مسیر خروجی پروفایل جدا ذخیره می‌شود.")
    }
}

/**
 * Slide 2 sets the tweeter at seated ear height, about 90 to 110 cm, with at most a 10 degree tilt
 * toward the ear.
 */
@Composable
private fun ColumnScope.heightStepContent() {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("اسلاید ۲ — ارتفاع و جهت", style = MaterialTheme.typography.titleMedium)
        Image(
            painter = painterResource(id = R.drawable.calib_02_height),
            contentDescription = "ارتفاع و جهت",
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentScale = ContentScale.Fit
        )
        Text("• تیوتر را هم‌سطح گوش در حالت نشسته قرار بدهید (حدود ۹۰ تا ۱۱۰ سانتی‌متر).")
        Text("• اگر اسپیکر بالاتر یا پایین‌تر است، آن را حداکثر ۱۰ درجه به سمت گوش کج کنید.")
        Text("• گوشی را روی پایه یا سه‌پایه بگذارید و میکروفون رو به اسپیکرها باشد.")
    }
}

/**
 * The profile maker: the placement slides and notes, then (with a licence) mic check, sweep
 * measurement and the measured and corrected curves with A/B, apply, reset and profile delete.
 */
@Composable
fun CalibrationScreen(vm: CalibrationViewModel = viewModel()) {
    val context = LocalContext.current
    remember { LicenseManager.init(context) }
    val licensed = remember { mutableStateOf(LicenseManager.isLicensed()) }
    val showLicense = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    val started = remember { mutableStateOf(false) }
    val seen = remember { mutableStateOf<String?>(null) }
    val hasMic = remember { mutableStateOf(vm.hasMicPermission()) }
    val state by vm.state.collectAsState()
    val message by vm.message.collectAsState()
    val countdown by vm.countdown.collectAsState()
    val progress by vm.progress.collectAsState()
    val measureProgress by vm.measureProgress.collectAsState()
    val response by vm.response.collectAsState()
    val corrected by vm.correctedResponse.collectAsState()
    val afterEq by vm.abAfterEq.collectAsState()
    val hasProfile by vm.hasSavedProfile.collectAsState()
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { hasMic.value = it }
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { u -> context.contentResolver.openInputStream(u)?.use { vm.importMicCalibrationFile(it.reader().readText()) } }
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        triangleStepContent()
        heightStepContent()
        roomStepContent()
        notesAndWarningsContent()
        if (!licensed.value) {
            activateLicenseLabel()
            Button(onClick = { code.value = ""; showLicense.value = true }) { activateLabel() }
        } else if (!hasMic.value) {
            Button(onClick = { permission.launch(Manifest.permission.RECORD_AUDIO) }) { micPermissionLabel() }
            OutlinedButton(onClick = { hasMic.value = vm.hasMicPermission() }) { recheckLabel() }
        } else if (!started.value) {
            Button(onClick = { started.value = true }) { startCalibrationButtonLabel() }
        } else {
            if (countdown > 0) Text("$countdown", style = MaterialTheme.typography.headlineMedium)
            when (state) {
                CalibrationState.IDLE, CalibrationState.MIC_FAILED ->
                    Button(onClick = { vm.startMicCalibration() }) { startMicCalibrationLabel() }
                CalibrationState.MIC_CALIBRATION -> {
                    LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                    OutlinedButton(onClick = { vm.cancel() }) { cancelMicCalibrationLabel() }
                }
                CalibrationState.SWEEP_READY -> {
                    Button(onClick = { vm.startSweep() }) { startSweepMeasureLabel() }
                    OutlinedButton(onClick = { pickFile.launch("text/*") }) { selectCalibrationFileLabel() }
                }
                CalibrationState.SWEEP_PLAYING, CalibrationState.ANALYZING -> {
                    LinearProgressIndicator(progress = { measureProgress }, modifier = Modifier.fillMaxWidth())
                    OutlinedButton(onClick = { vm.cancel() }) { abortLabel() }
                }
                CalibrationState.EQ_RESULT, CalibrationState.DONE -> {
                    if (state == CalibrationState.DONE) calibrationAppliedLabel()
                    responseCurves(response, corrected)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("A / B")
                        Switch(checked = afterEq, onCheckedChange = { vm.setAB(it) })
                    }
                    Button(onClick = { vm.applyEq() }) { Text("اعمال") }
                    OutlinedButton(onClick = { vm.resetEq() }) { resetLabel() }
                }
            }
            if (hasProfile) OutlinedButton(onClick = { vm.clearSavedProfile() }) { deleteProfileLabel() }
            OutlinedButton(onClick = { vm.retry() }) { startOverLabel() }
        }
        message?.takeIf { it != seen.value }?.let { m ->
            Text(m)
            TextButton(onClick = { seen.value = m }) { gotItLabel() }
        }
    }

    if (showLicense.value) {
        AlertDialog(
            onDismissRequest = { showLicense.value = false },
            title = { activateLicenseLabel() },
            text = {
                Column {
                    OutlinedTextField(value = code.value, onValueChange = { code.value = licenseCodeInput(it) },
                        label = { calibrationLicenseCodeLabel() }, singleLine = true)
                    TextButton(onClick = {
                        openLicenseShop(context)
                    }) { calibrationBuyFromSiteLabel() }
                }
            },
            confirmButton = {
                Button(onClick = {
                    if (LicenseManager.activateLicense(code.value)) { licensed.value = true; showLicense.value = false }
                }) { activateOptionLabel() }
            },
            dismissButton = { TextButton(onClick = { showLicense.value = false }) { cancelLabel() } },
        )
    }
}

/** Measured (red) and expected corrected (green) response over log frequency, ±15 dB. */
@Composable
private fun responseCurves(response: List<ResponsePoint>, corrected: List<ResponsePoint>) {
    Canvas(Modifier.fillMaxWidth().height(160.dp)) {
        val lo = ln(20f); val span = ln(20_000f) - lo
        fun at(p: ResponsePoint) = Offset((ln(p.freqHz) - lo) / span * size.width, size.height / 2 - p.gainDb.coerceIn(-15f, 15f) / 30f * size.height)
        drawLine(Color.Gray, Offset(0f, size.height / 2), Offset(size.width, size.height / 2))
        for ((curve, color) in listOf(response to Color.Red, corrected to Color.Green)) {
            curve.zipWithNext().forEach { (a, b) -> drawLine(color, at(a), at(b), strokeWidth = 3f) }
        }
    }
}
