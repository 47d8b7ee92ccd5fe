package com.dorrerix.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.logging.AppLog

/** Where a navigation starts: its context and the name of the place that asked for it. */
class RouterSource(val context: Context, val name: String)

/**
 * Tags this context with the name of the place that starts a navigation.
 */
fun Context.routerSource(name: String) = RouterSource(this, name)

/**
 * The app's navigation to a URL: a web page opens in the browser, any other scheme in the app
 * that handles it; the source's name goes along with it.
 */
object RouterPush {
    const val EXTRA_SOURCE = "router_source"

    fun push(source: RouterSource, url: String) {
        // The source name travels in the EXTRA_SOURCE string extra.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(EXTRA_SOURCE, source.name)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (source.context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            source.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLog.log("router: nothing opens $url")
        }
    }
}
