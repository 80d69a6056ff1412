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
import com.belrinor.player.audio.EqualizerEngine
import com.belrinor.player.audio.LicenseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.EqualizerTab

/** Opens the Equalizer tab: no session hint, an instrument profile asks for a licence and a wrong code is refused, a saved preset is listed. */
@RunWith(RobolectricTestRunner::class)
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

        rule.onNodeWithText("ذخیره پریست فعلی").performScrollTo().performClick()
        rule.onNode(hasSetTextAction() and inDialog).performTextInput("Mine")
        rule.onNode(hasText("ذخیره") and inDialog).performClick()
        // Once in the saved list, once as the current preset name at the top.
        rule.onAllNodesWithText("Mine").assertCountEquals(2)
        assertEquals(listOf("Mine"), EqualizerEngine.savedPresets.value)
    }
}
