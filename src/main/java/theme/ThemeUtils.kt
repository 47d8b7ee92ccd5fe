package theme

import android.content.Context
import android.util.TypedValue
import android.view.View

/**
 * Theme attribute lookups.
 */
object ThemeUtils {
    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    @JvmStatic
    fun resolveAttribute(context: Context, attrId: Int): TypedValue? =
        TypedValue().takeIf { context.theme.resolveAttribute(attrId, it, true) }

    /** The attribute's value, which the theme must set. */
    @JvmStatic
    fun resolveOrThrow(context: Context, attrId: Int, errorMessage: String): Int =
        resolveAttribute(context, attrId)?.data ?: throw IllegalArgumentException(errorMessage)

    /**
     * The message names the view's class and the attribute's resource name. getResourceName itself
     * throws Resources.NotFoundException if attrId is no resource.
     */
    @JvmStatic
    fun resolveOrThrow(view: View, attrId: Int): Int =
        resolveOrThrow(view.context, attrId, "${view.javaClass.canonicalName} requires a value for the " +
            "${view.resources.getResourceName(attrId)} attribute to be set in your app theme.")
}
