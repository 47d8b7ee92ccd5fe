/*
 * Click listener that drops clicks arriving within defaultInterval ms of the last accepted one,
 * then runs the global hook and the wrapped action.
 */
package app.util

import android.os.SystemClock
import android.view.View

/**
 * 安全点击监听器(防抖：默认1s内阻止重复点击)
 * @param defaultInterval 多少ms接受一次事件
 */
class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // 小于间隔则不处理
        if (SystemClock.elapsedRealtime() - lastClickTime < defaultInterval) {
            return
        }
        // With 1000 ms, clicks at 0, 400 and 1100 ms run the first and third; only accepted clicks
        // reset the timer.
        lastClickTime = SystemClock.elapsedRealtime()

        // 钩子优先执行
        GlobalClickHook.clickHook?.invoke(v)

        // 执行真正的点击事件
        onSafeCLick(v)
    }
}
