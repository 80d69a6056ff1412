package com.belrinor.player.audio

import android.content.Context
import android.content.SharedPreferences

/**
 * 🔐 مدیریت لایسنس
 *
 * کد لایسنس 16 کاراکتر (حرف یا عدد):
 *   15 کاراکتر ابتدا = بدنه کد
 *   کاراکتر آخر        = چک‌سام برای اعتبارسنجی
 */
object LicenseManager {

    private const val PREFS_NAME = "belrinor_license"
    private const val KEY_LICENSE = "instrument_license"

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * بررسی اعتبار کد لایسنس
     * چک‌سام = مجموع ASCII کاراکترهای کد دستگاه (15 کاراکتر) mod 26 + 65
     */
    fun isValidFormat(code: String): Boolean {
        if (code.length != 16) return false
        // همه باید حرف یا عدد باشند
        if (!code.all { it.isLetterOrDigit() }) return false

        // بررسی چک‌سام: جمع ASCII کدهای دستگاه (15 کاراکتر اول) mod 26 + 65 = کاراکتر آخر
        val deviceCode = code.dropLast(1)
        val deviceSum = deviceCode.sumOf { it.code }
        val expectedCheck = (deviceSum % 26 + 65).toChar()  // A-Z

        return code.last() == expectedCheck
    }

    /**
     * فعال‌سازی لایسنس
     * فقط کدهایی که چک‌سام معتبر دارند پذیرفته می‌شوند
     */
    fun activateLicense(code: String): Boolean {
        val normalized = code.trim().uppercase()
        if (!isValidFormat(normalized)) return false
        prefs?.edit()?.putString(KEY_LICENSE, normalized)?.apply()
        return true
    }

    /**
     * تولید کد لایسنس معتبر از کد داده‌شده
     */
    fun generateLicenseCode(prefix: String): String {
        val normalized = prefix.uppercase().take(15).padEnd(15, '0')
        val deviceSum = normalized.sumOf { it.code }
        val check = (deviceSum % 26 + 65).toChar()
        return normalized + check
    }

    /**
     * بررسی فعال بودن لایسنس
     */
    fun isLicensed(): Boolean {
        val saved = prefs?.getString(KEY_LICENSE, null) ?: return false
        return isValidFormat(saved)
    }

    /**
     * دریافت کد ذخیره شده
     */
    fun getLicense(): String? = prefs?.getString(KEY_LICENSE, null)

    /**
     * حذف لایسنس
     */
    fun deactivateLicense() {
        prefs?.edit()?.remove(KEY_LICENSE)?.apply()
    }
}
