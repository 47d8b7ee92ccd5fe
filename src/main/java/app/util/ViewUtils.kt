package app.util

import android.app.Dialog
import android.view.ViewGroup

object ViewUtils {
    /** Sets the dialog's window to [width] pixels wide. */
    fun setDialogWidth(dialog: Dialog, width: Float) {
        // Fractional pixels are cut off. Does nothing while the dialog has no window.
        dialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
