package unnamed

/** A file on the speaker's own storage, as listed by SpeakerController.refreshFileList. */
data class FileItem(val index: Int, override val title: String) : UiItem
