/*
 * Two Robolectric tests run MainActivity with native graphics, and a StubOnlineLibrary built from
 * a JSON index and two file names is closed after each test. The first test checks that all five
 * tab labels are shown, then clicks each tab and checks that it becomes selected. For the Library
 * tab it waits for a stub track title to appear, and after each tab it draws the window into a PNG
 * file. The second test checks the order of the brand screen's paragraphs from top to bottom, and
 * checks the view intents that its two buttons start.
 */
package com.belrinor.player

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.belrinor.player.brand.BrandConfig
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.BrandTab
import unnamed.EqualizerTab
import unnamed.LibraryTab
import unnamed.NowPlayingTab
import unnamed.OutputTab

/**
 * Starts MainActivity with the online library served by stubs/IndexServer, taps each of the five
 * tabs and writes what it shows to target/tab-N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val online = StubOnlineLibrary(
        """{"artist":"Stub Band","tracks":[{"file":"night drive.mp3","title":"Night Drive"},{"file":"sunrise.mp3","title":"Sunrise"}]}""",
        listOf("night drive.mp3", "sunrise.mp3"))

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun stopServer() = online.close()

    @Test fun fiveTabsSwitchTheScreen() {
        val tabs = listOf(LibraryTab.instance, NowPlayingTab.instance, OutputTab.instance, EqualizerTab.instance, BrandTab.instance)
        // useUnmergedTree finds the label's own Text node, even when the navigation item merges
        // its children into one node.
        tabs.forEach { rule.onNodeWithText(it.label, useUnmergedTree = true).assertIsDisplayed() }
        tabs.forEachIndexed { i, tab ->
            rule.onNodeWithText(tab.label).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(tab.label).assertIsSelected()
            // The Library content appears asynchronously, so the test waits up to 5 seconds for
            // "Sunrise", a title from the stub's JSON, before taking the snapshot.
            if (tab == LibraryTab.instance) rule.waitUntil(5_000) { rule.onAllNodesWithText("Sunrise").fetchSemanticsNodes().isNotEmpty() }
            // The file name joins the 1-based position and the tab's toString, for example
            // target/tab-1-Library.png.
            snapshot(File("target/tab-${i + 1}-$tab.png"))
        }
    }

    @Test fun brandTabShowsParagraphsAndOpensLinks() {
        rule.onNodeWithText(BrandTab.instance.label).performClick()
        rule.onNodeWithText("این اپلیکیشن", substring = true).assertIsDisplayed()
        // Each paragraph is found by a substring of its opening words; equal sorted and unsorted
        // lists mean that their tops increase in the listed order.
        val tops = listOf("این اپلیکیشن", "نوآوا (NOVAVA)", "این مجموعه", "نوآوا با تمرکز", "تمامی محصولات")
            .map { rule.onNodeWithText(it, substring = true).fetchSemanticsNode().positionInRoot.y }
        assertEquals(tops.sorted(), tops)
        val app = shadowOf(rule.activity.application)
        for ((button, url) in listOf("مشاهده وب‌سایت" to BrandConfig.WEBSITE_URL, "مشاهده نمونه‌کارها" to BrandConfig.STUDIO_URL)) {
            // performScrollTo brings each button into view before the click, since the buttons can
            // sit below the visible part of the screen.
            rule.onNodeWithText(button).performScrollTo().performClick()
            // Robolectric records started activities instead of launching them, and
            // nextStartedActivity returns the intent the click produced.
            val intent = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    private fun snapshot(file: File) {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The bitmap takes the decor view's current size, and the drawing runs on the UI thread.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
