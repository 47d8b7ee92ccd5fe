/*
 * Stand-in for the Compressor library (id.zelory:compressor, an AAR): its default compression,
 * a copy sampled down towards 612 x 816, turned upright by its EXIF orientation and written as
 * JPEG at quality 80 to cacheDir/compressor/ under the file's name with the extension .jpg.
 */
package id.zelory.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Compressor {
    suspend fun compress(context: Context, imageFile: File, coroutineContext: CoroutineContext = Dispatchers.IO): File =
        withContext(coroutineContext) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(imageFile.path, bounds)
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= 612 && bounds.outHeight / (sample * 2) >= 816) sample *= 2
            val decoded = BitmapFactory.decodeFile(imageFile.path, BitmapFactory.Options().apply { inSampleSize = sample })
            val degrees = when (ExifInterface(imageFile.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            val upright = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(degrees) }, true)
            File(context.cacheDir, "compressor/" + imageFile.nameWithoutExtension + ".jpg").apply {
                parentFile?.mkdirs()
                outputStream().use { upright.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            }
        }
}
