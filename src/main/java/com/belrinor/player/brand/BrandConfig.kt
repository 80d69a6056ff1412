/*
 * Holds compile-time constants for the app's branding, credits and purchase links, plus the online
 * library location that OnlineRepository falls back to when its base-URL system property is unset.
 */
package com.belrinor.player.brand

object BrandConfig {
    const val BRAND_NAME = "NOVA"
    const val APP_NAME = "نوا پلیر"
    const val STUDIO_NAME = "Example Studio (Example Studio Apps)"
    const val DESIGNER_NAME = "سامان نمونه"
    const val COPYRIGHT = "© 2026 NOVA - تمامی حقوق محفوظ است."
    const val WEBSITE_URL = "https://www.nova.example/"
    const val STUDIO_URL = "https://studio.example/example-studio/"
    const val STUDIO_DESC = "توسعه محصولات دیجیتال، اپلیکیشن، بازی و وب"
    const val LICENSE_PURCHASE_URL = "https://www.nova.example/shop/instrument-license"

    // Online library
    const val ONLINE_BASE_URL = "https://www.nova.example/dl/Sample%20Artist"
    /**
     * Derived from ONLINE_BASE_URL, so the index always sits directly under that base.
     */
    const val ONLINE_INDEX_URL = "$ONLINE_BASE_URL/index.json"
}
