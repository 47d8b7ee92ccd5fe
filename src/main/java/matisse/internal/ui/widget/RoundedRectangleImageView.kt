/*
 * Clips its drawing to a rounded rectangle with a 4 dp corner radius, rebuilt whenever the view's
 * size changes.
 */
package matisse.internal.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/** An image with rounded corners. */
class RoundedRectangleImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val corners = Path()
    private val radius = 4 * resources.displayMetrics.density

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Reset so the outline of the old size is not kept next to the new one.
        corners.reset()
        corners.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // Clipped before the image draws so every corner is cut.
        canvas.clipPath(corners)
        super.onDraw(canvas)
    }
}
