package unnamed

/** A speaker command whose bytes the app does not know yet; SpeakerControlViewModel shows a fixed message for it. */
class UnsupportedFeatureException(feature: String) : Exception("$feature: not configured yet")
