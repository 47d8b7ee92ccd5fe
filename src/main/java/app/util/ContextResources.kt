/*
 * Returns a dimension resource as a Float in pixels, scaled by display metrics.
 */
package app.util

import android.content.Context

fun Context.getDimensionFloat(id: Int) = resources.getDimension(id)
