/*
 * Color helpers that resolve theme attributes to colors and mix colors by alpha, passing the
 * arithmetic to ColorUtils and the lookups to ThemeUtils.
 */
package ui.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import graphics.ColorUtils;

import theme.ThemeUtils;

public class ThemeColors {

    public static int applyAlpha(int color, int alpha) {
        // Scales the color's existing alpha rather than replacing it: alpha 200 with 128 gives
        // 200*128/255 = 100 after integer division.
        return ColorUtils.setAlphaComponent(color, ((Color.alpha(color) * alpha) / 255));
    }

    public static int compositeColors(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int blendColors(int color1, int color2, float ratio) {
        // Only color2's alpha is scaled by ratio (an opaque color with 0.25 gives round(63.75) =
        // 64), and the result is composited over color1.
        int colorMix = ColorUtils.setAlphaComponent(
                color2, Math.round(Color.alpha(color2) * ratio));
        return compositeColors(colorMix, color1);
    }

    public static int blendViewColors(View view, int attrId1, int attrId2, float ratio) {
        int color1 = getViewColor(view, attrId1);
        int color2 = getViewColor(view, attrId2);

        return blendColors(color1, color2, ratio);
    }

    public static int resolveThemeColor(Context context,
                                        int themeAttrId, int defaultColor) {
        TypedValue typedValue = ThemeUtils.resolveAttribute(context, themeAttrId);

        if (typedValue != null)
        {
            // Returns the raw data word of the resolved value; the default is used only when
            // resolution gives null.
            return typedValue.data;
        } else {
            return defaultColor;
        }
    }

    public static int getThemeColor(Context context, int themeAttrId, String errorMessage) {
        return ThemeUtils.resolveOrThrow(context, themeAttrId, errorMessage);
    }

    public static int getViewColor(View view, int themeAttrId) {
        return ThemeUtils.resolveOrThrow(view, themeAttrId);
    }

    public static int resolveViewThemeColor(View view, int themeAttrId, int defaultColor) {
        return resolveThemeColor(view.getContext(), themeAttrId, defaultColor);
    }
}
