package matisse

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Entry of the picker: what to choose from, and the picked media when its screen returns. */
class Matisse private constructor(internal val activity: Activity) {

    /**
     * Each call starts a fresh option set, which becomes the current one at once.
     */
    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(this, mimeTypes)

    companion object {
        // Key of the picked URIs in the picker's result Intent. The picker and obtainResult must
        // use the same key.
        const val EXTRA_RESULT_SELECTION = "extra_result_selection"

        // The activity given here starts the picker and receives its result.
        fun from(activity: Activity) = Matisse(activity)

        /** The picked media's URIs, in the order they were picked. */
        fun obtainResult(data: Intent?): List<Uri> =
            data?.getParcelableArrayListExtra<Uri>(EXTRA_RESULT_SELECTION).orEmpty()
    }
}
