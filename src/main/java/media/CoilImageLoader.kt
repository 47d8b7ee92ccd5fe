/*
 * Implements the engine ImageLoader interface by queuing Coil requests on the loader reached from
 * each ImageView's own context, so the context parameter is never used. Every method does nothing
 * when imageView is null. enqueue is asynchronous, so each method returns before the image is
 * shown.
 */
package media

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import engine.ImageLoader

/**
 * 使用coil加载图片
 */
class CoilImageLoader : ImageLoader {

    /**
     * Asks Coil for an image of width by height pixels. loadUriFit builds exactly the same
     * request.
     */
    override fun loadUri(context: Context?, width: Int, height: Int,
                         imageView: ImageView?, uri: Uri?) {
        imageView?.let {
            it.context.imageLoader.enqueue(ImageRequest.Builder(it.context).data(uri)
                .target(it)
                .size(width, height)
                .build()
            )
        }
    }

    override fun loadUriFit(context: Context?, width: Int, height: Int,
                            imageView: ImageView?, uri: Uri?) {
        imageView?.let {
            it.context.imageLoader.enqueue(ImageRequest.Builder(it.context).data(uri)
                .target(it)
                .size(width, height)
                .build()
            )
        }
    }

    override fun loadUriCenterCrop(
        context: Context?,
        size: Int,
        drawable: Drawable?,
        imageView: ImageView?,
        uri: Uri?
    ) {
        // The scale type is set before the request, so both the placeholder and the loaded image
        // show center-cropped. The request is square, so size 200 asks for 200 by 200.
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.let {
            it.context.imageLoader.enqueue(ImageRequest.Builder(it.context).data(uri)
                .target(it)
                .placeholder(drawable)
                .size(size, size)
                .build()
            )
        }
    }

    /**
     * Loads the drawable argument itself, not the uri. size and uri are ignored, and the request
     * sets no size and no placeholder.
     */
    override fun loadDrawable(
        context: Context?,
        size: Int,
        drawable: Drawable?,
        imageView: ImageView?,
        uri: Uri?
    ) {
        imageView?.let {
            it.context.imageLoader.enqueue(ImageRequest.Builder(it.context).data(drawable)
                .target(it).build()
            )
        }
    }
}
