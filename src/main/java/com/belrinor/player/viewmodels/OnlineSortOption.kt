/*
 * Orderings that can be chosen for the online item list.
 */
package com.belrinor.player.viewmodels

enum class OnlineSortOption { NEWEST, MOST_PLAYED, FEATURED_FIRST, TITLE }
