/*
 * Shows a full-screen dialog with a title and content text that the user cannot cancel. The body
 * container is made visible 200 ms after creation.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.util.show
import com.dorrerix.base.R

/**
 * 全屏提示弹窗
 */
class FullScreenTipsDialog(
    context: Context,
    private val title: String,
    private val content: String
) : Dialog(context, R.style.full_screen_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The decor padding is cleared so that the MATCH_PARENT width and height reach the screen
        // edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attribute = window!!.attributes
        attribute.width = ViewGroup.LayoutParams.MATCH_PARENT
        attribute.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = attribute

        window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setContentView(R.layout.dialog_permission_tips)
        // Back and outside taps do not close it; it stays until code calls dismiss().
        setCancelable(false)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvContent).text = content
        // The lookup is repeated inside the delayed block, and ?. skips show() if that lookup
        // returns null.
        findViewById<LinearLayout>(R.id.llBody).postDelayed({
            findViewById<LinearLayout>(R.id.llBody)?.show()
        }, 200)
    }
}
