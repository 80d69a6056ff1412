/*
 * Fetches the shop's product list over HTTP on the IO dispatcher and turns the JSON array into
 * Product objects through parseProducts. After a successful parse, the raw response body is saved
 * to a private file. loadCachedProducts later re-parses that file as an offline fallback. Any
 * failure in either path becomes a Result failure or an empty list, not a thrown exception.
 */
package com.belrinor.player.online

import android.content.Context

import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray

class ProductsRepository {

    companion object {
        private const val PRODUCTS_URL =
            "https://shop.example/wp-json/wc/store/v1/products?per_page=20"
        private const val UA = "PlayerApp/3.0 (Android)"
        private const val CACHE_FILE = "products_cache.json"
    }

    /**
     * Throws if the text is not a JSON array. A missing id becomes 0 through optInt.
     */
    private fun parseProducts(json: String): List<Product> {
        val array = JSONArray(json)
        val products = mutableListOf<Product>()

        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val id = item.optInt("id")
            val name = item.optString("name")
            val permalink = item.optString("permalink")

            // A missing "prices" object leaves all three price strings empty.
            val prices = item.optJSONObject("prices")
            val price = prices?.optString("price") ?: ""
            val regularPrice = prices?.optString("regular_price") ?: ""
            val salePrice = prices?.optString("sale_price") ?: ""

            val shortDesc = item.optString("short_description")
            // Removes anything between angle brackets, so "<p>Soft case</p>" becomes "Soft case".
            val cleanDesc = Pattern.compile("<[^>]*>")
                .matcher(shortDesc).replaceAll("").trim()

            val images = item.optJSONArray("images")
            var imageUrl = ""
            var thumbnailUrl = ""
            // Only the first image is used; with no images, both URLs stay empty.
            if (images != null && images.length() > 0) {
                val first = images.getJSONObject(0)
                imageUrl = first.optString("src", "")
                thumbnailUrl = first.optString("thumbnail", "")
            }

            // Entries with a blank name are dropped, so the list can be shorter than the array.
            if (name.isNotBlank()) {
                products.add(
                    Product(
                        id = id,
                        name = name,
                        permalink = permalink,
                        price = price,
                        regularPrice = regularPrice,
                        salePrice = salePrice,
                        shortDescription = cleanDesc,
                        imageUrl = imageUrl,
                        thumbnailUrl = thumbnailUrl
                    )
                )
            }
        }
        return products
    }

    suspend fun fetchProducts(context: Context): Result<List<Product>> = withContext(Dispatchers.IO) {
        // Timeouts, non-200 codes and parse errors all end up as Result.failure.
        runCatching {
            val url = URL(PRODUCTS_URL)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 10_000
            conn.readTimeout = 15_000
            conn.requestMethod = "GET"
            conn.setRequestProperty("User-Agent", UA)
            try {
                if (conn.responseCode != HttpURLConnection.HTTP_OK) error("Server responded with ${conn.responseCode}")

                val body = conn.inputStream.bufferedReader().use { it.readText() }
                // The body is parsed before the cache write, so a body that cannot be parsed is
                // never cached.
                val items = parseProducts(body)

                // A failed cache write does not affect the fetched result
                runCatching {
                    context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE).use {
                        it.write(body.toByteArray())
                    }
                }

                items
            } finally {
                // Runs on both success and failure, after the body has been read.
                conn.disconnect()
            }
        }
    }

    /**
     * Runs on the caller's thread. It returns an empty list when the file is missing or cannot be
     * parsed.
     */
    fun loadCachedProducts(context: Context): List<Product> = runCatching {
        val body = context.openFileInput(CACHE_FILE).bufferedReader().use { it.readText() }
        parseProducts(body)
    }.getOrDefault(emptyList())
}
