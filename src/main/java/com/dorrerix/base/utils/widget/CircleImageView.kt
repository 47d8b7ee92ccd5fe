/*
 * Rounds a ShapeableImageView into a circle by setting every corner radius to half the width on
 * each measure pass, so the radius keeps up with size changes.
 */
package com.dorrerix.base.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.imageview.ShapeableImageView

class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ShapeableImageView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width comes from the incoming spec, not the measured result; a 200 px spec gives 100
        // px corners.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        this.shapeAppearanceModel = shapeAppearanceModel
            .toBuilder()
            .setAllCornerSizes(width / 2f)
            .build()
    }
}
