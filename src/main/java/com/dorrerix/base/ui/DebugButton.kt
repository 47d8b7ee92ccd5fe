/*
 * A light-grey button whose label shows whether AppSettings reports the test host (测试) or the live
 * host (线上). Its visibility follows AppSettings.isDebug(), and a click opens a two-item
 * environment list.
 */
package com.dorrerix.base.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import com.dorrerix.base.R
import app.settings.AppSettings
import app.util.getDimensionFloat
import app.util.setVisible

/**
 * 调试按钮，点击弹出测试/线上环境列表
 */
class DebugButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        text = "Debug—" + if (AppSettings.isHostDebug()) "测试" else "线上"
        // The dp10 dimension is read as a float, truncated to whole pixels, and used for all four
        // paddings.
        context.getDimensionFloat(R.dimen.dp10).toInt().let {
            setPadding(it, it, it, it)
        }
        setBackgroundColor(Color.LTGRAY)

        setVisible(AppSettings.isDebug())

        setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(arrayOf("测试测试","线上环境")) { _, _ ->
                }
                .create()
                .show()
        }
    }

}
