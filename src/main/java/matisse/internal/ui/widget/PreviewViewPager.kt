/*
 * Stacks every page as a full-size child and shows only the current one by visibility. setPages
 * replaces the children and selects the opening page; setCurrentItem, called from code or by a
 * fling, ignores an index out of range and reports each accepted selection through onPageSelected,
 * even when the page does not change.
 */
package matisse.internal.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs

/** Pages shown one at a time; a horizontal fling turns to the next or the previous. */
class PreviewViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var pages: List<View> = emptyList()
    var currentItem = 0
        private set
    var onPageSelected: (Int) -> Unit = {}

    private val flings = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Only a mostly horizontal fling turns; a leftward one (negative velocity) goes
            // forward. At the first or last page the out-of-range index is ignored.
            if (abs(velocityX) <= abs(velocityY)) return false
            setCurrentItem(currentItem + if (velocityX < 0) 1 else -1)
            return true
        }
    })

    fun setPages(views: List<View>, current: Int) {
        removeAllViews()
        pages = views
        views.forEach { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        setCurrentItem(current)
    }

    fun setCurrentItem(index: Int) {
        if (index !in pages.indices) return
        currentItem = index
        pages.forEachIndexed { i, page -> page.visibility = if (i == index) View.VISIBLE else View.GONE }
        onPageSelected(index)
    }

    /**
     * Passing intercepted events to the detector lets a fling over a child be seen; once it
     * reports a fling, the touch goes to this view.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) = flings.onTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent) = flings.onTouchEvent(event) || super.onTouchEvent(event)
}
