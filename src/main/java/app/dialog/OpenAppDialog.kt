/*
 * Asks the user to confirm or cancel, showing title as its message. The callbacks take the dialog
 * as receiver, so they can read title or call its methods.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.settings.ThemeColors
import app.util.setOnSafeClick
import com.dorrerix.base.R

class OpenAppDialog(context: Context,
                    val title: String,
                    private val cancelEvent: OpenAppDialog.() -> Unit = {},
                    private val confirmEvent: OpenAppDialog.() -> Unit = {}
) : Dialog(
    context,
    R.style.tips_dialog
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_app)
        findViewById<TextView>(R.id.tv_content).text = title
        findViewById<TextView>(R.id.tv_confirm).setTextColor(ThemeColors.accentColor)
        // Unlike ConfirmDialog, the callback runs before dismiss(), while the dialog is still
        // showing.
        findViewById<TextView>(R.id.tv_confirm).setOnSafeClick  {
            confirmEvent(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnSafeClick {
            cancelEvent(this)
            dismiss()
        }
    }
}
