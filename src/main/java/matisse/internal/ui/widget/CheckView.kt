/*
 * Draws a pick mark whose look comes from three setters, each of which redraws: setCountable
 * chooses between a number and a tick, and setCheckedNum and setChecked store the two marked
 * states. isMarked reads the number when countable and the checked flag otherwise, so callers set
 * both, as the grid and the preview do. onDraw always strokes the ring and fills and labels the
 * circle only when marked.
 */
package matisse.internal.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dorrerix.photopicker.R

/**
 * A picked item's mark: an empty ring, or a filled circle with the item's place in the order of
 * picking (countable) or a tick.
 */
class CheckView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var countable = false
    private var checked = false
    /**
     * UNCHECKED marks no place; picked places start at 1.
     */
    private var number = UNCHECKED
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = context.getColor(R.color.picker_check_frame)
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColor(R.color.picker_check) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.picker_check_frame)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    fun setCountable(countable: Boolean) {
        this.countable = countable
        invalidate()
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    fun setCheckedNum(number: Int) {
        this.number = number
        invalidate()
    }

    val isMarked get() = if (countable) number != UNCHECKED else checked

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f - ring.strokeWidth
        val (x, y) = width / 2f to height / 2f
        if (isMarked) canvas.drawCircle(x, y, radius, fill)
        canvas.drawCircle(x, y, radius, ring)
        if (!isMarked) return
        // The text height follows the circle, so the label scales with the view.
        text.textSize = radius
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline to centre the glyphs; e.g. ascent -9 and descent 3 put it at y + 3.
        canvas.drawText(if (countable) number.toString() else "✓", x, y - (text.ascent() + text.descent()) / 2, text)
    }

    companion object {
        /**
         * Int.MIN_VALUE cannot equal any place number, which starts at 1.
         */
        const val UNCHECKED = Int.MIN_VALUE
    }
}
