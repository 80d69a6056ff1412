package unnamed

/** The speaker's playback source; label is what the panel shows. */
enum class SourceMode(val label: String) {
    BLUETOOTH("بلوتوث"),
    USB("USB"),
    SD_CARD("کارت حافظه"),
    AUX("AUX"),
}
