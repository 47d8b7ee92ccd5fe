package com.qufaya.couple.photo.clipImage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.dorrerix.photopicker.databinding.ActivityCropImageBinding
import media.EXTRA_PATH
import media.EXTRA_SCALE
import java.io.File

/**
 * The crop screen: the image at EXTRA_PATH under a frame of EXTRA_SCALE (height / width);
 * "完成" writes the framed part over the file and returns RESULT_OK, "取消" returns without it,
 * "还原" puts the image back as it started.
 */
class ClipImageActivity : Activity() {
    private lateinit var binding: ActivityCropImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCropImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing path becomes an empty string. The file then fails to decode, and no image is
        // set.
        val path = intent.getStringExtra(EXTRA_PATH).orEmpty()
        // Without EXTRA_SCALE the frame is square.
        BitmapFactory.decodeFile(path)?.let { binding.clipImageLayout.setImage(it, intent.getFloatExtra(EXTRA_SCALE, 1f)) }
        binding.cancelBtn.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        binding.rollback.setOnClickListener { binding.clipImageLayout.reset() }
        binding.okBtn.setOnClickListener {
            // Only a ".png" name is written as PNG. Anything else is written as JPEG at quality
            // 90, over the source file.
            val format = if (path.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            File(path).outputStream().use { binding.clipImageLayout.clip().compress(format, 90, it) }
            // RESULT_OK means the file at EXTRA_PATH now holds the cropped image.
            setResult(RESULT_OK)
            finish()
        }
    }
}
