/*
 * Lets the user frame part of a bitmap for cropping. One matrix maps image pixels to view
 * coordinates, and drags and pinches post translations and scales onto it. onDraw shades
 * everything outside a centred crop rectangle. That rectangle spans the view width less a margin
 * on each side, with a height of width times scale, and reset recomputes it whenever the size
 * changes. clip maps the rectangle back through the inverse matrix to cut the matching pixels from
 * the original bitmap.
 */
package com.qufaya.couple.photo.clipImage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.RelativeLayout
import kotlin.math.roundToInt

/**
 * The crop area: the image under a frame whose height is the width times the scale. The image
 * starts fitted to the frame and can be dragged and pinched; clip() returns what the frame holds.
 */
class ClipImageLayout(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var bitmap: Bitmap? = null
    private var scale = 1f
    private val matrix = Matrix()
    private val frame = RectF()
    /**
     * 24dp in pixels, left free on each side of the frame.
     */
    private val margin = 24 * resources.displayMetrics.density
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val shade = Paint().apply { color = 0x99000000.toInt() }
    private var lastX = 0f
    private var lastY = 0f

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scales about the pinch focus, so the point between the fingers stays in place.
            matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            invalidate()
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun setImage(bitmap: Bitmap, scale: Float) {
        this.bitmap = bitmap
        this.scale = scale
        reset()
    }

    /** Back to the image fitted to the frame. */
    fun reset() {
        val image = bitmap ?: return
        // Before the first layout the view has no size. onSizeChanged calls reset again once it
        // does.
        if (width == 0) return
        val frameWidth = width - 2 * margin
        val frameHeight = frameWidth * scale
        frame.set(margin, (height - frameHeight) / 2, width - margin, (height + frameHeight) / 2)
        // The larger ratio makes the image cover the whole frame. For example, a 1000x500 image in
        // a 900x900 frame scales by 1.8 to 1800x900.
        val fit = maxOf(frame.width() / image.width, frame.height() / image.height)
        matrix.setScale(fit, fit)
        // Centres the scaled image on the frame's centre.
        matrix.postTranslate(frame.centerX() - image.width * fit / 2, frame.centerY() - image.height * fit / 2)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = reset()

    /** The part of the image inside the frame, at the image's own resolution. */
    fun clip(): Bitmap {
        val image = bitmap!!
        val inverse = Matrix().also { matrix.invert(it) }
        val area = RectF(frame).also { inverse.mapRect(it) }
        // Height is derived from width and scale rather than from the mapped area, so the crop
        // keeps the frame's ratio. In the example above, 900 / 1.8 gives a 500x500 crop at scale
        // 1. The clamps keep the rectangle inside the bitmap even when the image was dragged
        // partly off the frame.
        val width = area.width().roundToInt().coerceIn(1, image.width)
        val height = (width * scale).roundToInt().coerceIn(1, image.height)
        val left = area.left.roundToInt().coerceIn(0, image.width - width)
        val top = area.top.roundToInt().coerceIn(0, image.height - height)
        return Bitmap.createBitmap(image, left, top, width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The pinch detector sees every event first. Moves during a pinch do not also drag.
        pinch.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> Unit
            MotionEvent.ACTION_MOVE -> if (!pinch.isInProgress) {
                matrix.postTranslate(event.x - lastX, event.y - lastY)
                invalidate()
            }
        }
        // Updated on every event, including down, so each move's delta starts from the latest
        // finger position.
        lastX = event.x
        lastY = event.y
        return true
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, matrix, null) }
        // The frame is wound opposite to the full rectangle, which cuts a hole under the default
        // winding fill, so only the outside is shaded.
        val outside = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CCW)
        }
        canvas.drawPath(outside, shade)
        canvas.drawRect(frame, border)
    }
}
