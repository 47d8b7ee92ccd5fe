/*
 * A loading indicator dialog whose root view absorbs taps without acting on them.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.dorrerix.base.R
import com.dorrerix.base.databinding.DialogLoadingBinding

class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog) {

    private lateinit var binding: DialogLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registering any listener makes the root clickable, so taps on it are consumed here.
        binding.root.setOnClickListener(::onClick)
    }


    // 消费点击事件，不做处理
    private fun onClick(view: View) {
    }
}
