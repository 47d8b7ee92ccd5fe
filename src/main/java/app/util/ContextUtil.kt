/*
 * Context helpers for centred toasts, package-install checks and screen-size class, with toasts
 * built through ToastUtil.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.Gravity
import android.widget.Toast
import ui.toast.ToastUtil

fun Context.showToast(text: String, shortLength: Boolean = true) {
    // shortLength true picks LENGTH_SHORT, false LENGTH_LONG.
    ToastUtil.makeToast(this, text, if (!shortLength) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        .apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
}
fun Context.isPackageInstalled(packageName: String): Boolean =
    try {
        // Any exception, not only NameNotFoundException, counts as not installed.
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (ex: Exception) {
        false
    }

fun Context.isLargeScreen(): Boolean {
    // Keeps only the size bits; LARGE and XLARGE both pass because the size constants rise with
    // size.
    return (resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
fun Context.showShortToast(text: String) = ToastUtil.showToast(this, text, Toast.LENGTH_SHORT)
fun Context.showLongToast(text: String) = ToastUtil.showToast(this, text, Toast.LENGTH_LONG)
