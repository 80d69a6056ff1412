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
  internal val `lambda$-713000835`: @Composable () -> Unit = {
      Text("جستجوی آهنگ، هنرمند یا آلبوم...")
  }

  // Search field leading icon.
  internal val `lambda$-949618660`: @Composable () -> Unit = {
      Icon(Icons.Default.Search, "جستجو")
  }

  /**
   * Label reading "All".
   */
  internal val `lambda$1753116955`: @Composable () -> Unit = {
      Text("همه")
  }

  /**
   * Label reading "Local".
   */
  internal val `lambda$978761298`: @Composable () -> Unit = {
      Text("محلی")
  }

  /**
   * Label reading "Online".
   */
  internal val `lambda$1101665235`: @Composable () -> Unit = {
      Text("آنلاین")
  }

  // Loading indicator item.
  internal val `lambda$1762017935`: @Composable LazyItemScope.() -> Unit = {
      Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
          CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
      }
  }

  internal val `lambda$-1798937961`: @Composable LazyItemScope.() -> Unit = {
      EmptySimpleState(
          "هنوز آهنگی در سرور نیست",
          "پس از افزودن آهنگ توسط آوانگار، اینجا نمایش داده می\u200cشود.",
      )
  }

  /**
   * Header for the phone's own music section. It passes a no-op lambda, so tapping it does nothing
   * here.
   */
  internal val `lambda$-2082548885`: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(16.dp))
      SectionHeader(
          Icons.Outlined.MusicNote,
          "موسیقی\u200cهای گوشی",
          {},
          false,
      )
  }

  // Loading indicator item.
  internal val `lambda$1461346147`: @Composable LazyItemScope.() -> Unit = {
      Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
          CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
      }
  }

  /**
   * Empty state for a search that finds no results.
   */
  internal val `lambda$1715157867`: @Composable LazyItemScope.() -> Unit = {
      EmptySimpleState(
          "نتیجه\u200cای پیدا نشد",
          "عبارت دیگری را جستجو کنید.",
      )
  }

  /**
   * A lone 16dp spacer item that adds a vertical gap in the list.
   */
  internal val `lambda$-1911399`: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(16.dp))
  }

  // Refresh button icon.
  internal val `lambda$-961034385`: @Composable () -> Unit = {
      Icon(
          Icons.Outlined.Refresh,
          "بروزرسانی",
          tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
  }
}
