/*
 * Sets a View's visibility and width. Hiding uses GONE, so a hidden view takes no layout space.
 */
package app.util

import android.view.View

/**
 * 实现控件隐藏
 *
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * 实现控件显示
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * 设置控件显示隐藏
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setWidth(width: Int) {
    val params = layoutParams
    params.width = width
    layoutParams = params
}

/**
 * The float is truncated toward zero, so 12.9f becomes 12.
 */
fun View.setWidthFloat(width: Float) {
    setWidth(width.toInt())
}
