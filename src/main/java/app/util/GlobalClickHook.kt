/*
 * Process-wide optional callback that SafeClickListener runs before each accepted click.
 */
package app.util

import android.view.View

object GlobalClickHook {
    var clickHook: ((View) -> Unit)? = null
}
