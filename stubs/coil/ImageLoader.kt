/*
 * Stand-in for the Coil image loader (its Android artifacts are AARs): a request's data (a Uri, a
 * file or its path, a Drawable or a Bitmap) is decoded off the main thread, sampled down to the
 * requested size, and set on the target ImageView on the main thread; the placeholder shows until
 * then.
 */
package coil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import coil.request.ImageRequest
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors

class ImageLoader(private val context: Context) {
    private val main = Handler(Looper.getMainLooper())

    /**
     * Returns nothing in this stub, unlike Coil, whose enqueue returns a Disposable for cancelling
     * the request.
     */
    fun enqueue(request: ImageRequest) {
        val target = request.target ?: return
        request.placeholder?.let { target.setImageDrawable(it) }
        when (val data = request.data) {
            is Drawable -> target.setImageDrawable(data)
            is Bitmap -> target.setImageBitmap(data)
            else -> decoder.execute {
                val bitmap = runCatching { decode(data, request.width, request.height) }.getOrNull()
                if (bitmap != null) main.post { target.setImageBitmap(bitmap) }
            }
        }
    }

    private fun open(data: Any?): InputStream? = when (data) {
        is Uri -> if (data.scheme == "file") File(data.path!!).inputStream() else context.contentResolver.openInputStream(data)
        is File -> data.inputStream()
        is String -> File(data).inputStream()
        else -> null
    }

    private fun decode(data: Any?, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        (open(data) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return open(data)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    }

    private companion object {
        val decoder = Executors.newSingleThreadExecutor()
    }
}

private var singleton: ImageLoader? = null

/** The app's one image loader. */
val Context.imageLoader: ImageLoader
    get() = singleton ?: ImageLoader(applicationContext).also { singleton = it }
