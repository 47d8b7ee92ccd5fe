/*
 * Shows a title with one or two action buttons and runs a caller-supplied callback when a button
 * is tapped. onCreate inflates the binding, fills in the texts and theme colors, wires both
 * buttons to private handlers, and then lays the buttons out according to hasCancel. Each handler
 * dismisses the dialog first and then calls its lambda.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.settings.ThemeColors
import app.util.ViewUtils
import app.util.hide
import app.util.setWidthFloat
import app.util.show
import com.dorrerix.base.R
import com.dorrerix.base.databinding.DialogCommonConfirmBinding

/**
 * 通用确认弹窗
 * @param hasCancel 是否显示取消按钮（false: 单一确定按钮）
 * @param gravity 内容居中方式（默认居中，可传 Gravity.START 等）
 */
class ConfirmDialog(
    context: Context,
    private val title: String,
    private val confirmStr: String = "确定",
    private val cancelStr: String = "取消",
    private val hasCancel: Boolean = true,
    private val gravity: Int = Gravity.CENTER,
    private val clickCancel: () -> Unit = {},
    private val clickConfirm: () -> Unit = {},
) : Dialog(context, R.style.tips_dialog) {

    // Assigned only in onCreate, so reading it before the dialog is first shown throws
    // UninitializedPropertyAccessException.
    private lateinit var binding: DialogCommonConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCommonConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置弹窗宽度
        ViewUtils.setDialogWidth(this, context.resources.getDimension(R.dimen.dp280))

        binding.tvTitle.text = title
        binding.tvTitle.gravity = gravity
        binding.tvConfirm.text = confirmStr
        binding.tvConfirm.setTextColor(ThemeColors.accentColor)

        binding.tvCancel.setTextColor(ThemeColors.defaultColor)
        binding.tvCancel.text = cancelStr
        // Both listeners are attached unconditionally; when hasCancel is false the cancel view is
        // hidden but keeps its listener.
        binding.tvCancel.setOnClickListener(::onCancelClicked)
        binding.tvConfirm.setOnClickListener(::onConfirmClicked)


        // With a cancel button, confirm takes dp140, half of the dp280 dialog width, sharing the
        // row with cancel and the divider. Without one, confirm spans the whole dp280 and uses the
        // full-width background.
        if (hasCancel) {
            binding.tvCancel.show()
            binding.splitLineVertical.show()
            binding.tvConfirm.setWidthFloat(context.resources.getDimension(R.dimen.dp140))
            binding.tvConfirm.setBackgroundResource(R.drawable.dialog_right_btn_bg)
        } else {
            binding.tvCancel.hide()
            binding.splitLineVertical.hide()
            binding.tvConfirm.setWidthFloat(context.resources.getDimension(R.dimen.dp280))
            binding.tvConfirm.setBackgroundResource(R.drawable.dialog_full_btn_bg)
        }
    }

    // The dialog is dismissed before the callback runs, so the callback sees it already closed.
    // The View argument is unused.
    private fun onCancelClicked(v: View) {
        dismiss()
        clickCancel.invoke()
    }

    private fun onConfirmClicked(v: View) {
        dismiss()
        clickConfirm.invoke()
    }

}
