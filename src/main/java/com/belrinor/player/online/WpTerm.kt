/*
 * Holds one named term as an immutable value, with its id, slug and count.
 */
package com.belrinor.player.online

data class WpTerm(val id: Int, val name: String, val slug: String, val count: Int)
