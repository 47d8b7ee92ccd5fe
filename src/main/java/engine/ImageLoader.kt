package engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/** How the picker screens load their images: full images, fitted images and square thumbnails. */
interface ImageLoader {
    /**
     * The picker's own callers never pass a drawable, only null.
     */
    fun loadUri(context: Context?, width: Int, height: Int, imageView: ImageView?, uri: Uri?)

    /**
     * The preview passes the screen's width and height in pixels, so an image fits the whole
     * screen.
     */
    fun loadUriFit(context: Context?, width: Int, height: Int, imageView: ImageView?, uri: Uri?)

    /**
     * size is the edge of the square thumbnail, in pixels.
     */
    fun loadUriCenterCrop(context: Context?, size: Int, drawable: Drawable?, imageView: ImageView?, uri: Uri?)

    fun loadDrawable(context: Context?, size: Int, drawable: Drawable?, imageView: ImageView?, uri: Uri?)
}
