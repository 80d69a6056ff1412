package unnamed

/** What the panel shows of the speaker: the connection, and its playing / source / volume state. */
data class PlayerState(
    val connected: Boolean = false,
    val deviceName: String? = null,
    val isPlaying: Boolean = false,
    val mode: SourceMode = SourceMode.BLUETOOTH,
    val volume: Int = 0,
)
