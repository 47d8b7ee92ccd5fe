package app.util

import android.view.View

/**
 * 防止View重复操作的拓展方法
 *
 */
fun View.setOnSafeClick(onSafeClick: (View) -> Unit) =
    setOnClickListener(SafeClickListener { onSafeClick(it) })
