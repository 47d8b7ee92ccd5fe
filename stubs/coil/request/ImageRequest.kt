/*
 * Stand-in for Coil's ImageRequest (its Android artifacts are AARs): what to load, into which
 * ImageView, at what size, and what to show meanwhile.
 */
package coil.request

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

class ImageRequest private constructor(
    val data: Any?,
    val target: ImageView?,
    val width: Int,
    val height: Int,
    val placeholder: Drawable?,
) {
    class Builder(private val context: Context) {
        private var data: Any? = null
        private var target: ImageView? = null
        private var width = 0
        private var height = 0
        private var placeholder: Drawable? = null

        fun data(data: Any?) = apply { this.data = data }

        fun target(imageView: ImageView) = apply { target = imageView }

        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun placeholder(drawable: Drawable?) = apply { placeholder = drawable }

        fun build() = ImageRequest(data, target, width, height, placeholder)
    }
}
