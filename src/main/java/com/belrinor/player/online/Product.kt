/*
 * Immutable record of one shop product; ProductsRepository fills it, keeping prices as strings.
 */
package com.belrinor.player.online

data class Product(
    val id: Int,
    val name: String,
    val permalink: String,
    val price: String,
    val regularPrice: String,
    val salePrice: String,
    val shortDescription: String,
    val imageUrl: String,
    val thumbnailUrl: String
)
