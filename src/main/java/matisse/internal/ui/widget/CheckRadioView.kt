/*
 * Draws a two-state round mark: setChecked stores the state and redraws, and onDraw strokes a
 * ring, then, when checked, fills a dot half the ring's radius.
 */
package matisse.internal.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dorrerix.photopicker.R

/** A radio mark: a ring, filled when checked. */
class CheckRadioView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var isChecked = false
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 2 * resources.displayMetrics.density
        color = context.getColor(R.color.picker_check_frame)
    }

    fun setChecked(checked: Boolean) {
        isChecked = checked
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The ring sits a stroke width inside the view's half size, e.g. a 48 px square at density
        // 2 gives 24 - 4 = 20 px.
        val radius = minOf(width, height) / 2f - paint.strokeWidth
        // The style is set on each draw because this one paint strokes the ring and then fills the
        // dot.
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        if (!isChecked) return
        paint.style = Paint.Style.FILL
        canvas.drawCircle(width / 2f, height / 2f, radius / 2, paint)
    }
}
