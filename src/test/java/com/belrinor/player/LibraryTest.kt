/*
 * Covers the Library tab over two sources: MediaStore rows from Robolectric's FakeMediaProvider
 * and an online index served by StubOnlineLibrary. The UI test refreshes the list, checks rows
 * from both sources, applies the local, online and all filters, and stops the server to see the
 * error shown above the last fetched online rows. It then searches and taps a result. A second
 * test calls OnlineRepository directly to fetch the single track, open its URL, and make an index
 * entry without a file fail the fetch. Both tests end by closing the stub server.
 */
package com.belrinor.player

import android.content.ContentValues
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.belrinor.player.online.OnlineRepository
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.FakeMediaProvider
import unnamed.LibraryTab

/** Two tracks in MediaStore, one on the stub index server: list, filter, server down, search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class LibraryTest {
    /**
     * The index lists one track and the stub is given the same file name, so the track's URL
     * answers 200; the space in that name must be encoded in the URL.
     */
    private val online = StubOnlineLibrary(
        """{"artist":"Stub Band","tracks":[{"file":"night drive.mp3","title":"Night Drive"}]}""", listOf("night drive.mp3"))

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Compose's waitUntil polls for up to five seconds until nodes with the text exist or, with
     * present false, are gone.
     */
    private fun waitFor(text: String, present: Boolean = true) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

    @Test fun listsFiltersShowsServerErrorAndSearches() {
        // The provider is registered before inserting, so the rows land in the fake MediaStore
        // that the Library queries.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        // 258,000 ms is the duration the row must show as 4:18.
        for ((title, artist, ms) in listOf(Triple("Beat It", "Michael Jackson", 258_000L), Triple("Yesterday", "The Beatles", 125_000L))) {
            rule.activity.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(Media.DISPLAY_NAME, "$title.mp3"); put(Media.TITLE, title); put(Media.ARTIST, artist)
                put(Media.DURATION, ms); put(Media.IS_MUSIC, 1)
            })
        }
        rule.onNodeWithText(LibraryTab.instance.label).performClick()
        // Refresh loads both the MediaStore rows and the online index; the first wait covers that
        // load.
        rule.onNodeWithContentDescription("بروزرسانی").performClick()
        waitFor("Beat It")
        for (text in listOf("Beat It", "Michael Jackson", "4:18", "Yesterday", "The Beatles", "Night Drive", "Stub Band")) {
            rule.onNodeWithText(text).assertIsDisplayed()
        }

        // The filter chips: local must hide the online track, online must hide local tracks, and
        // all brings them back; each wait lets the list update.
        rule.onNodeWithText("محلی").performClick()
        waitFor("Night Drive", present = false)
        rule.onNodeWithText("Yesterday").assertIsDisplayed()
        rule.onNodeWithText("آنلاین").performClick()
        waitFor("Yesterday", present = false)
        rule.onNodeWithText("Night Drive").assertIsDisplayed()
        rule.onNodeWithText("همه").performClick()
        waitFor("Beat It")

        // Server down: the error shows above the last fetched list.
        online.server.stop()
        rule.onNodeWithContentDescription("بروزرسانی").performClick()
        waitFor("برای بخش آنلاین به اینترنت متصل شوید.")
        rule.onNodeWithText("Night Drive").assertIsDisplayed()

        // The query is lower case, so the match is case-insensitive: only The Beatles' track
        // stays, and both other titles must disappear.
        rule.onNodeWithText("جستجوی آهنگ، هنرمند یا آلبوم...").performTextInput("beatles")
        waitFor("Beat It", present = false)
        waitFor("Night Drive", present = false)
        // Reaches PlayerViewModel.playTracks; what it plays is for the playback job to check.
        rule.onNodeWithText("Yesterday").assertIsDisplayed().performClick()
        done()
    }

    /**
     * runBlocking runs the suspend fetches on the test thread while the stub server is still up.
     */
    @Test fun trackUrlIsEncodedAndServedAndATrackWithoutFileFailsTheIndex() = runBlocking {
        val track = OnlineRepository().fetchTracks().getOrThrow().single()
        assertEquals("Stub Band", track.artist)
        assertEquals(200, (URL(track.url).openConnection() as HttpURLConnection).responseCode)
        // Overwriting index.json makes the next fetch see an entry with no file, and the whole
        // fetch must fail rather than drop that entry.
        File(online.folder, "index.json").writeText("""{"tracks":[{"title":"no file"}]}""")
        assertTrue(OnlineRepository().fetchTracks().isFailure)
        done()
    }

    /**
     * The last step of both tests, closing the stub library.
     */
    private fun done() = online.close()
}
