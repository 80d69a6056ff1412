/*
 * Singleton object holding composable lambdas that capture no state, so each is created once and
 * the same instance is reused wherever it is passed. The `() -> Unit` values fill plain content
 * slots such as placeholder, icon and label. The `LazyItemScope` extensions are meant as lazy list
 * item bodies. Several of these bodies repeat the same layout with different text.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared, non-capturing composable lambdas used by LibraryScreen.
internal object `ComposableSingletons$LibraryScreenKt` {
  // Search field placeholder.
  internal val searchPlaceholder: @Composable () -> Unit = {
      Text("جستجوی آهنگ، هنرمند یا آلبوم...")
  }

  // Search field leading icon.
  internal val searchIcon: @Composable () -> Unit = {
      Icon(Icons.Default.Search, "جستجو")
  }

  /**
   * Text-only label with no icon; the next two labels follow the same pattern.
   */
  internal val allFilterLabel: @Composable () -> Unit = {
      Text("همه")
  }

  internal val localFilterLabel: @Composable () -> Unit = {
      Text("محلی")
  }

  internal val onlineFilterLabel: @Composable () -> Unit = {
      Text("آنلاین")
  }

  // Loading indicator item.
  internal val onlineLoadingItem: @Composable LazyItemScope.() -> Unit = {
      Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
          // The full-width box with 24dp padding gives the spinner a fixed centred band across the
          // list, coloured with the theme's primary colour.
          CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
      }
  }

  internal val emptyOnlineItem: @Composable LazyItemScope.() -> Unit = {
      EmptySimpleState(
          "هنوز آهنگی در سرور نیست",
          "پس از افزودن آهنگ توسط آوانگار، اینجا نمایش داده می\u200cشود.",
      )
  }

  /**
   * The 16dp spacer comes before the header in the same item. The header gets an empty callback
   * and `false`, so this item exposes no action of its own.
   */
  internal val localSectionHeaderItem: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(16.dp))
      SectionHeader(
          Icons.Outlined.MusicNote,
          "موسیقی\u200cهای گوشی",
          {},
          false,
      )
  }

  // Loading indicator item.
  internal val localLoadingItem: @Composable LazyItemScope.() -> Unit = {
      Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
          // Same layout as `onlineLoadingItem`, kept as a separate instance for the local section.
          CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
      }
  }

  /**
   * Uses the same `EmptySimpleState` title-and-body layout as `emptyOnlineItem`, with different
   * text.
   */
  internal val noOnlineSearchResultsItem: @Composable LazyItemScope.() -> Unit = {
      EmptySimpleState(
          "نتیجه\u200cای پیدا نشد",
          "عبارت دیگری را جستجو کنید.",
      )
  }

  /**
   * Only adds 16dp of space and shows nothing.
   */
  internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(16.dp))
  }

  // Refresh button icon.
  internal val refreshIcon: @Composable () -> Unit = {
      Icon(
          Icons.Outlined.Refresh,
          "بروزرسانی",
          tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
  }
}
