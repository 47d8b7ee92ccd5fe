package app.settings

import com.dorrerix.base.R

/**
 * The app's colours for confirm and cancel texts.
 */
object ThemeColors {
    /**
     * Resolved on every read through AppSettings.context, so AppSettings.init must have run first.
     */
    val accentColor: Int get() = AppSettings.context.getColor(R.color.theme_accent)

    val defaultColor: Int get() = AppSettings.context.getColor(R.color.theme_default)
}
