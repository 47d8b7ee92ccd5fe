package media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File

/** What is done to a picked image file before it is handed on. */
object ImageRotation {
    /** Turns the image upright by its EXIF orientation, rewriting the file in place. */
    fun rotateImage(path: String) {
        // Any other orientation, mirrored ones included, leaves the file untouched.
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return
        }
        // A file that cannot be decoded is left as it is.
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)
        // Anything not ending in ".png" is rewritten as JPEG at quality 100.
        val format = if (path.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        File(path).outputStream().use { upright.compress(format, 100, it) }
    }
}
