package matisse

import android.content.Intent
import engine.ImageLoader
import matisse.internal.entity.SelectionSpec
import matisse.internal.ui.MatisseActivity

/** The picker's options, set one by one, and the picker screen started with them. */
class SelectionCreator internal constructor(private val matisse: Matisse, mimeTypes: Set<MimeType>) {
    /**
     * reset makes this spec the current one straight away. A second creator replaces it.
     */
    private val spec = SelectionSpec.reset(mimeTypes)

    /** Whether each picked item shows its place in the order of picking. */
    fun countable(countable: Boolean) = apply { spec.countable = countable }

    /**
     * The grid and the preview both refuse a new pick once this many are picked.
     */
    fun maxSelectable(maxSelectable: Int) = apply { spec.maxSelectable = maxSelectable }

    /** The wanted width of a grid cell, in pixels. */
    fun gridExpectedSize(size: Int) = apply { spec.gridExpectedSize = size }

    /**
     * An ActivityInfo screen orientation constant, applied when the picker opens.
     */
    fun restrictOrientation(orientation: Int) = apply { spec.orientation = orientation }

    /** The thumbnails' size as a part of a cell's. */
    fun thumbnailScale(scale: Float) = apply { spec.thumbnailScale = scale }

    fun imageEngine(imageLoader: ImageLoader) = apply { spec.imageEngine = imageLoader }

    fun showSingleMediaType(showSingleMediaType: Boolean) = apply { spec.showSingleMediaType = showSingleMediaType }

    /** Whether a tap on a thumbnail opens it in the preview, rather than picking it. */
    fun showPreview(showPreview: Boolean) = apply { spec.showPreview = showPreview }

    /**
     * The options reach the screen through SelectionSpec.current, not the Intent. A reset before
     * the screen is created would replace them.
     */
    fun forResult(requestCode: Int) {
        matisse.activity.startActivityForResult(Intent(matisse.activity, MatisseActivity::class.java), requestCode)
    }
}
