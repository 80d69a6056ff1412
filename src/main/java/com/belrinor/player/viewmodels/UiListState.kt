/*
 * The mutually exclusive states of a list screen: idle, loading, unsupported, failed with a
 * message, or loaded with items.
 */
package com.belrinor.player.viewmodels

import unnamed.UiItem

sealed class UiListState {
    object Idle : UiListState()
    object Loading : UiListState()
    object Unsupported : UiListState()
    data class Error(val message: String) : UiListState()
    data class Success(val items: List<UiItem>) : UiListState()
}
