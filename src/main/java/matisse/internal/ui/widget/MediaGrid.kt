package matisse.internal.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import matisse.internal.entity.Item
import matisse.internal.entity.SelectionSpec

/** A grid cell: an item's square thumbnail with its pick mark in the corner. */
class MediaGrid(context: Context, attrs: AttributeSet? = null) : SquareFrameLayout(context, attrs) {
    val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val checkView = CheckView(context)

    init {
        addView(thumbnail, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A 28 dp mark, e.g. 84 px at density 3, with a margin of a quarter of that (21 px).
        val size = (28 * resources.displayMetrics.density).toInt()
        addView(checkView, LayoutParams(size, size, Gravity.END or Gravity.TOP).apply { setMargins(size / 4, size / 4, size / 4, size / 4) })
    }

    /** Shows the item's thumbnail at this size, and calls back on a tap of the thumbnail or the mark. */
    fun bind(item: Item, spec: SelectionSpec, size: Int, onThumbnail: () -> Unit, onCheck: () -> Unit) {
        checkView.setCountable(spec.countable)
        // The load size is the cell scaled: a 270 px cell at 0.5 loads 135 px.
        spec.imageEngine?.loadUriCenterCrop(context, (size * spec.thumbnailScale).toInt(), null, thumbnail, item.uri)
        // Listeners are replaced on every bind, so a recycled cell never calls back for its
        // previous item.
        thumbnail.setOnClickListener { onThumbnail() }
        checkView.setOnClickListener { onCheck() }
    }
}
