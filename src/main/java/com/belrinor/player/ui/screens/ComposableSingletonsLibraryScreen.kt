/*
 * Holds the library screen's fixed UI pieces as composable lambdas stored in object properties,
 * grouped by where they appear: search field, source filter chips, list rows, sort menu entries
 * and toolbar actions. Each lambda is created once when the object initializes and captures no
 * outside state, so every reader of a property gets the same instance. The plain `() -> Unit`
 * values fit generic content slots. The `LazyItemScope` receivers are meant to be passed as item
 * content inside a lazy list. The fixed label strings are written directly in the code instead of
 * coming from string resources.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Sort
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Static composable lambdas used by LibraryScreen: search field parts, filter chips,
 * sort menu entries and list placeholders.
 */
internal object ComposableSingletonsLibraryScreen {

    // ── Search field ──

    val searchPlaceholder: @Composable () -> Unit = {
        Text("جستجوی آهنگ، هنرمند یا آلبوم...")
    }

    /**
     * The search icon has a content description, so accessibility services can announce it.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "جستجو"
        )
    }

    // ── Source filter chips ──

    val allFilterLabel: @Composable () -> Unit = {
        Text("همه")
    }

    /**
     * The filter labels use bare `Text` with no style, so they pick up whatever text style the
     * enclosing component provides.
     */
    val localFilterLabel: @Composable () -> Unit = {
        Text("محلی")
    }

    val onlineFilterLabel: @Composable () -> Unit = {
        Text("آنلاین")
    }

    // ── Library list items ──

    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // The spinner's colour is read from `MaterialTheme` during composition, so it follows
            // theme changes. The 24.dp padding on the full-width Box sets the row's height around
            // the spinner.
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.primary
            )
        }
    }

    /**
     * Both strings are passed by position, so their order must match the parameter order of
     * `EmptySimpleState`.
     */
    val emptyLibraryItem: @Composable LazyItemScope.() -> Unit = {
        EmptySimpleState(
            "آهنگی یافت نشد",
            "فیلترها را تغییر دهید یا در وردپرس آهنگ منتشر کنید."
        )
    }

    // ── Sort menu entries ──

    val sortByNameAscLabel: @Composable () -> Unit = {
        Text("نام (الف تا ی)")
    }

    /**
     * The sort-entry icons use a null content description because a text label sits beside each
     * one. They are all fixed at 18.dp.
     */
    val sortByNameAscIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Sort,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    val sortByNameDescLabel: @Composable () -> Unit = {
        Text("نام (ی تا الف)")
    }

    /**
     * This is the same Sort icon as the ascending entry, so the two directions differ only by
     * their labels.
     */
    val sortByNameDescIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Sort,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    val sortByArtistLabel: @Composable () -> Unit = {
        Text("هنرمند (الف تا ی)")
    }

    /**
     * `MusicNote` is reused for the artist, longest and shortest entries.
     */
    val sortByArtistIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MusicNote,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    val sortLongestLabel: @Composable () -> Unit = {
        Text("طولانی\u200cترین")
    }

    val sortLongestIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MusicNote,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    val sortShortestLabel: @Composable () -> Unit = {
        Text("کوتاه\u200cترین")
    }

    val sortShortestIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MusicNote,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    val sortNewestLabel: @Composable () -> Unit = {
        Text("جدیدترین")
    }

    /**
     * Only the newest entry uses the `DateRange` icon.
     */
    val sortNewestIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.DateRange,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    // ── Search result list items ──

    val searchLoadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // This duplicates `loadingItem` as a separate value, so editing one does not change
            // the other.
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.primary
            )
        }
    }

    /**
     * This is the counterpart to `emptyLibraryItem`, used for search results. It uses the same
     * empty-state composable with different text.
     */
    val noSearchResultsItem: @Composable LazyItemScope.() -> Unit = {
        EmptySimpleState(
            "نتیجه\u200cای پیدا نشد",
            "عبارت دیگری را جستجو کنید."
        )
    }

    /**
     * This fixed 16.dp spacer leaves a gap after the final list item.
     */
    val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    // ── Toolbar actions ──

    val sortMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MoreVert,
            contentDescription = "مرتب\u200cسازی",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The toolbar icons use the `onSurfaceVariant` tint. Unlike the sort-entry icons, they carry
     * descriptions, so accessibility services have something to announce for them.
     */
    val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Refresh,
            contentDescription = "بروزرسانی",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
