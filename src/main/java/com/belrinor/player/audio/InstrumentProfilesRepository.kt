/*
 * Holds a fixed, in-memory catalog of instrument presets and looks them up by id or by category.
 * Each preset pairs a short list of EQ bands with noise-suppression, echo-cancel and dynamics
 * settings. The list is built once, when the object is first used, and is never changed
 * afterwards. Both lookups scan it from the start, so their results follow the order in which the
 * entries are declared. Nothing here applies the settings to audio: callers pick a profile and
 * hand its values on themselves.
 */
package com.belrinor.player.audio

/**
 * 🎵 اطلاعات EQ هوشمند برای هر ساز
 */
object InstrumentProfilesRepository {

    /**
     * Eleven entries. The first six use category "غربی" and the last five use "ایرانی". Every
     * entry has sceneName "Live", echoCancelLevel 20000, dynamicsOn true and dynamicsDuckGain -6f.
     * dynamicsMode is "high" for bass guitar, santoor and daf, and "medium" for the rest. Each
     * entry has four or five EqBand values, listed in ascending order of their first argument,
     * which the inline comments treat as frequency. Every second argument lies between -3 and +3.
     * All ids are distinct, which getProfileById relies on. A new entry needs a unique id and a
     * category string that exactly matches the value callers pass to getProfilesByCategory.
     */
    val allProfiles: List<InstrumentProfile> = listOf(

        // ---------------- گیتار الکتریک (Live) ----------------
        InstrumentProfile(
            id = "electric_guitar_live",
            nameFa = "گیتار الکتریک",
            nameEn = "Electric Guitar",
            category = "غربی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(80,   -3f),   // کاهش بم
                EqBand(120,   2f),   // تقویت پایین‌بم گیتار الکتریک
                EqBand(800,  -3f),   // کاهش میانه (مه)
                EqBand(3200, -2f),   // کاهش زیرمه
                EqBand(6000, -1f)    // کاهش تیغ‌ها
            ),
            noiseSuppressionLevel = 180,
            noiseThreshold  = 3500,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -12f,
            dynamicsDevDb     = 3f,
            dynamicsAttackMs  = 10,
            dynamicsReleaseMs = 120,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- گیتار بیس (Live) ----------------
        InstrumentProfile(
            id = "bass_guitar_live",
            nameFa = "گیتار بیس",
            nameEn = "Bass Guitar",
            category = "غربی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(40,    2f),   // تقویت بم خیلی پایین
                EqBand(60,    3f),   // پایین‌بم قدرتمند گیتار بیس
                EqBand(120,  -3f),   // کاهش بم‌بالا
                EqBand(400,  -2f),   // کاهش میانه
                EqBand(800,   2f)    // حضور در زیر میانه
            ),
            noiseSuppressionLevel = 200,
            noiseThreshold  = 2000,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "high",
            dynamicsOffsetDb  = -10f,
            dynamicsDevDb     = 3.5f,
            dynamicsAttackMs  = 15,
            dynamicsReleaseMs = 180,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- وکال مرد (Live) ----------------
        InstrumentProfile(
            id = "vocal_male_live",
            nameFa = "وکال مرد",
            nameEn = "Vocal Male",
            category = "غربی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(100,  -3f),
                EqBand(250,  -2f),
                EqBand(2500,  3f),
                EqBand(4000,  2f),
                EqBand(7000, -2f)
            ),
            noiseSuppressionLevel = 150,
            noiseThreshold  = 4000,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -14f,
            dynamicsDevDb     = 2.5f,
            dynamicsAttackMs  = 8,
            dynamicsReleaseMs = 150,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- وکال زن (Live) ----------------
        InstrumentProfile(
            id = "vocal_female_live",
            nameFa = "وکال زن",
            nameEn = "Vocal Female",
            category = "غربی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(150,  -3f),
                EqBand(300,  -2f),
                EqBand(3000,  3f),
                EqBand(5000,  2f),
                EqBand(8000, -2f)
            ),
            noiseSuppressionLevel = 150,
            noiseThreshold  = 4000,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -14f,
            dynamicsDevDb     = 2.5f,
            dynamicsAttackMs  = 8,
            dynamicsReleaseMs = 130,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- ویولن (Live) ----------------
        InstrumentProfile(
            id = "violin_live",
            nameFa = "ویولن",
            nameEn = "Violin",
            category = "غربی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(250,  -2f),
                EqBand(1500,  1f),
                EqBand(3500, -3f),
                EqBand(8000,  2f)
            ),
            noiseSuppressionLevel = 200,
            noiseThreshold  = 3500,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -16f,
            dynamicsDevDb     = 2f,
            dynamicsAttackMs  = 5,
            dynamicsReleaseMs = 200,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- پیانو (Live) ----------------
        InstrumentProfile(
            id = "piano_live",
            nameFa = "پیانو",
            nameEn = "Piano",
            category = "غربی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(60,   -2f),
                EqBand(80,   -2f),
                EqBand(400,  -3f),
                EqBand(2500,  2f),
                EqBand(7000,  1f)
            ),
            noiseSuppressionLevel = 180,
            noiseThreshold  = 3500,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -12f,
            dynamicsDevDb     = 2.5f,
            dynamicsAttackMs  = 12,
            dynamicsReleaseMs = 220,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- کمانچه (Live) ----------------
        InstrumentProfile(
            id = "kamancheh_live",
            nameFa = "کمانچه",
            nameEn = "Kamancheh",
            category = "ایرانی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(200,  -2f),
                EqBand(600,   1f),
                EqBand(2500, -2f),
                EqBand(7500,  2f)
            ),
            noiseSuppressionLevel = 180,
            noiseThreshold  = 3500,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -14f,
            dynamicsDevDb     = 2f,
            dynamicsAttackMs  = 8,
            dynamicsReleaseMs = 180,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- سنتور (Live) ----------------
        InstrumentProfile(
            id = "santoor_live",
            nameFa = "سنتور",
            nameEn = "Santoor",
            category = "ایرانی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(150,  -2f),
                EqBand(400,  -3f),
                EqBand(2800,  3f),
                EqBand(8500,  2f)
            ),
            noiseSuppressionLevel = 180,
            noiseThreshold  = 4000,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "high",
            dynamicsOffsetDb  = -10f,
            dynamicsDevDb     = 2.5f,
            dynamicsAttackMs  = 10,
            dynamicsReleaseMs = 200,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- تار (Live) ----------------
        InstrumentProfile(
            id = "tar_live",
            nameFa = "تار",
            nameEn = "Tar",
            category = "ایرانی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(120,  -2f),
                EqBand(250,  -2f),
                EqBand(1200,  2f),
                EqBand(3500, -2f),
                EqBand(7000,  1f)
            ),
            noiseSuppressionLevel = 180,
            noiseThreshold  = 3500,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -14f,
            dynamicsDevDb     = 2f,
            dynamicsAttackMs  = 8,
            dynamicsReleaseMs = 180,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- عود (Live) ----------------
        InstrumentProfile(
            id = "oud_live",
            nameFa = "عود",
            nameEn = "Oud",
            category = "ایرانی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(80,    2f),
                EqBand(150,  -2f),
                EqBand(400,  -2f),
                EqBand(2000,  2f),
                EqBand(6500,  1f)
            ),
            noiseSuppressionLevel = 200,
            noiseThreshold  = 3000,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "medium",
            dynamicsOffsetDb  = -12f,
            dynamicsDevDb     = 2f,
            dynamicsAttackMs  = 10,
            dynamicsReleaseMs = 180,
            dynamicsDuckGain  = -6f
        ),

        // ---------------- دف (Live) ----------------
        InstrumentProfile(
            id = "daf_live",
            nameFa = "دف",
            nameEn = "Daf",
            category = "ایرانی",
            sceneName = "Live",
            eqBands = listOf(
                EqBand(80,    3f),
                EqBand(200,  -2f),
                EqBand(1500,  2f),
                EqBand(7000,  2f)
            ),
            noiseSuppressionLevel = 200,
            noiseThreshold  = 3500,
            echoCancelLevel = 20000,
            dynamicsOn      = true,
            dynamicsMode    = "high",
            dynamicsOffsetDb  = -8f,
            dynamicsDevDb     = 3f,
            dynamicsAttackMs  = 5,
            dynamicsReleaseMs = 150,
            dynamicsDuckGain  = -6f
        )
    )

    /**
     * Returns the first profile whose id is exactly equal to the argument, or null when none
     * matches. The comparison is case-sensitive and does no trimming. Because ids are unique, at
     * most one profile can match. For example, "oud_live" returns the Oud entry, while "Oud_Live"
     * or "oud" both return null. The lookup is a linear scan over eleven items, so its cost is
     * trivial. A caller must handle null rather than assume every id stored elsewhere still exists
     * in this list.
     */
    fun getProfileById(id: String): InstrumentProfile? =
        allProfiles.find { it.id == id }

    /**
     * Keeps every profile whose category string equals the argument exactly, in declaration order.
     * For example, "ایرانی" yields five profiles (kamancheh, santoor, tar, oud, daf) and "غربی"
     * yields six (electric guitar through piano). Any other string, including an English label or
     * one with extra spaces, yields an empty list, never null. Because the labels are compared as
     * raw strings, the caller must pass exactly the same characters used in the entries above.
     */
    fun getProfilesByCategory(category: String): List<InstrumentProfile> =
        allProfiles.filter { it.category == category }
}
