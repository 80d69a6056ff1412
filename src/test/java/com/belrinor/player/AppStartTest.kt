package com.belrinor.player

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.BrandTab
import unnamed.EqualizerTab
import unnamed.LibraryTab
import unnamed.NowPlayingTab
import unnamed.OutputTab

/** Starts MainActivity, taps each of the five tabs and writes what it shows to target/tab-N.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun fiveTabsSwitchTheScreen() {
        val tabs = listOf(LibraryTab.instance, NowPlayingTab.instance, OutputTab.instance, EqualizerTab.instance, BrandTab.instance)
        tabs.forEach { rule.onNodeWithText(it.label, useUnmergedTree = true).assertIsDisplayed() }
        tabs.forEachIndexed { i, tab ->
            rule.onNodeWithText(tab.label).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(tab.label).assertIsSelected()
            snapshot(File("target/tab-${i + 1}-$tab.png"))
        }
    }

    private fun snapshot(file: File) {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
