package com.belrinor.player

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithContentDescription
import com.belrinor.player.audio.EqualizerEngine
import com.belrinor.player.audio.LicenseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import org.junit.Rule
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEqualizer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.EqualizerTab

/** Opens the Equalizer tab: no session hint, an instrument profile asks for a licence and a wrong code is refused; with a session, bands, the virtualizer's strength, presets and saved presets. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceEqualizer::class])
class EqualizerTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun licenceRefusedAndPresetSaved() {
        rule.onNodeWithText(EqualizerTab.instance.label).performClick()
        rule.onNodeWithText("اکولایزر پس از شروع پخش", substring = true).assertExists()

        val inDialog = hasAnyAncestor(isDialog())
        rule.onNodeWithText("گیتار الکتریک (Live)").performSemanticsAction(SemanticsActions.OnClick)
        for (code in listOf("", "AAAAAAAAAAAAAAAA")) {
            if (code.isNotEmpty()) rule.onNode(hasSetTextAction() and inDialog).performTextInput(code)
            rule.onNode(hasText("فعال‌سازی") and inDialog).performClick()
            rule.onNodeWithText("کد لایسنس نامعتبر است").assertExists()
            assertFalse(LicenseManager.isLicensed())
        }
        rule.onNode(hasText("انصراف") and inDialog).performClick()
        rule.onNodeWithText("فعال‌سازی").assertExists()

        // The session PlaybackService hands over once something plays.
        rule.runOnUiThread { EqualizerEngine.attach(1) }
        rule.onNodeWithText("اکولایزر پس از شروع پخش", substring = true).assertDoesNotExist()
        val sliders = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        val band0 = sliders[0]
        band0.performSemanticsAction(SemanticsActions.SetProgress) { it(6f) }
        assertEquals(6f, EqualizerEngine.gains.value[0], 0.01f)
        // Five bands, then bass boost, then the virtualizer: its 0..100 reaches the device as 0..1000.
        sliders[6].performSemanticsAction(SemanticsActions.SetProgress) { it(100f) }
        // The engine keeps its effects private, and Robolectric's effect list misses them on this SDK.
        val device = EqualizerEngine::class.java.getDeclaredField("virtualizer").apply { isAccessible = true }.get(EqualizerEngine) as Virtualizer
        assertEquals(1000, device.roundedStrength.toInt())
        rule.onNodeWithText("پاپ").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("پاپ", EqualizerEngine.presetName.value)
        val pop = EqualizerEngine.gains.value

        rule.onNodeWithText("ذخیره پریست فعلی").performSemanticsAction(SemanticsActions.OnClick)
        rule.onNode(hasSetTextAction() and inDialog).performTextInput("Mine")
        rule.onNode(hasText("ذخیره") and inDialog).performClick()
        // Once in the saved list, once as the current preset name at the top.
        rule.onAllNodesWithText("Mine").assertCountEquals(2)
        assertEquals(listOf("Mine"), EqualizerEngine.savedPresets.value)
        band0.performSemanticsAction(SemanticsActions.SetProgress) { it(-6f) }
        rule.onNodeWithText("اعمال").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(pop, EqualizerEngine.gains.value)
        rule.onNodeWithContentDescription("حذف").performSemanticsAction(SemanticsActions.OnClick)
        rule.onAllNodesWithText("Mine").assertCountEquals(1)
        assertEquals(emptyList<String>(), EqualizerEngine.savedPresets.value)
        rule.runOnUiThread { EqualizerEngine.attach(0) }
    }
}

/** The device's equalizer: Robolectric's reports a 0..0 dB range and can't read back a band it never set. */
@Implements(Equalizer::class)
class DeviceEqualizer : ShadowEqualizer() {
    private val levels = ShortArray(5)
    @Implementation fun getBandLevelRange() = shortArrayOf(-1500, 1500)
    @Implementation fun getBandLevel(band: Short) = levels[band.toInt()]
    @Implementation fun setBandLevel(band: Short, level: Short) { levels[band.toInt()] = level }
}
