/*
 * Creates toasts that show the message in a custom layout. On API 25 it goes through ToastCompat,
 * and elsewhere through the platform Toast. In both cases the inflated layout_toast view replaces
 * the default view.
 */
package ui.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.dorrerix.base.R

object ToastUtil {
    @SuppressLint("ShowToast")
    @JvmStatic
    fun makeToast(context: Context, message: String, length: Int): Toast {
        val toast = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat.makeText(context, message, length)
        } else {
            Toast.makeText(context, message, length)
        }

        val root = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
        // If the layout has no TextView with id message, the toast still shows the layout, but
        // without the text.
        root.findViewById<TextView>(R.id.message)?.let {
            it.setText(message)
        }
        toast.view = root
        return toast
    }

    @JvmStatic
    fun showToast(context: Context, message: String, length: Int) {
        makeToast(context, message, length).show()
    }


}
