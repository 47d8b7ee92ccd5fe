package com.dorrerix.push

import android.content.Context
import com.dorrerix.router.RouterPush
import com.dorrerix.router.routerSource

/**
 * Opens the URL of a push message or popup button.
 */
object PushUtil {
    /**
     * Every navigation started here carries the source name "PushUtil".
     */
    fun push(context: Context, url: String) = RouterPush.push(context.routerSource("PushUtil"), url)
}
