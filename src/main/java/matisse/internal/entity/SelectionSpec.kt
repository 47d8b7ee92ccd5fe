package matisse.internal.entity

import android.content.pm.ActivityInfo
import android.net.Uri
import engine.ImageLoader
import matisse.MimeType

/** The options of the picker screen that is open. */
class SelectionSpec private constructor(val mimeTypes: Set<MimeType>) {
    var countable = false
    /**
     * Defaults: one pick, previews on, and thumbnails at half a cell.
     */
    var maxSelectable = 1
    /**
     * At 0, the grid falls back to three columns.
     */
    var gridExpectedSize = 0
    var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    var thumbnailScale = 0.5f
    var imageEngine: ImageLoader? = null
    var showSingleMediaType = false
    var showPreview = true

    companion object {
        /**
         * With no reset, screens get an all-images spec with the defaults above.
         */
        var current = SelectionSpec(MimeType.ofImage())
            private set

        fun reset(mimeTypes: Set<MimeType>) = SelectionSpec(mimeTypes).also { current = it }
    }
}

/** One image on the device: its MediaStore URI, type, size in bytes and album. */
data class Item(val uri: Uri, val mimeType: String, val size: Long, val album: String)
