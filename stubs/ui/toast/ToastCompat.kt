// Stand-in for the ToastCompat library (a Toast whose window token failure on Android 7.1 is
// caught instead of crashing the app), as ui.toast.ToastUtil calls it.
package ui.toast

import android.content.Context
import android.widget.Toast

object ToastCompat {
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast = object : Toast(context) {
        override fun show() {
            try {
                super.show()
            } catch (e: android.view.WindowManager.BadTokenException) {
                // The activity's window went away before the toast could be shown.
            }
        }
    }.apply {
        setText(text)
        this.duration = duration
    }
}
