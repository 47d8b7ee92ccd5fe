/*
 * Helpers for packed ARGB colours: replacing the alpha byte, and blending one colour over another
 * by alpha.
 */
package graphics

import android.graphics.Color

/**
 * ARGB colour arithmetic.
 */
object ColorUtils {
    /** The colour with its alpha replaced. */
    @JvmStatic
    fun setAlphaComponent(color: Int, alpha: Int): Int = (color and 0x00ffffff) or (alpha shl 24)

    /** [foreground] drawn over [background] with source-over alpha compositing. */
    @JvmStatic
    fun compositeColors(foreground: Int, background: Int): Int {
        val fa = Color.alpha(foreground) / 255f
        val ba = Color.alpha(background) / 255f
        // Combined alpha; for example, 0.5 over 0.5 gives 0.75.
        val a = fa + ba * (1 - fa)
        // Both colours fully transparent; returning here avoids dividing by zero.
        if (a == 0f) return Color.TRANSPARENT
        // Each channel is weighted by its share of the alpha and divided by a. For example, opaque
        // red at alpha 0.5 over blue at 0.5 gives red (255 × 0.5) / 0.75 = 170, and toInt
        // truncates.
        fun channel(f: Int, b: Int) = ((f * fa + b * ba * (1 - fa)) / a).toInt()
        return Color.argb(
            (a * 255).toInt(),
            channel(Color.red(foreground), Color.red(background)),
            channel(Color.green(foreground), Color.green(background)),
            channel(Color.blue(foreground), Color.blue(background)),
        )
    }
}
