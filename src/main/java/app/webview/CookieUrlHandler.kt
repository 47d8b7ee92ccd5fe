/*
 * Serves the cookie API. It loads cookie strings into the WebView cookie store and opens URLs with
 * other schemes through Android intents. openUrl only forwards to launchUrl, which needs an
 * attached activity to start anything.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.CookieManager

import app.api.CookieApi
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon

import java.net.URISyntaxException

class CookieUrlHandler : BasePigeon(), CookieApi.Handler {
    override fun setCookies(domain: String, cookies: List<String>) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookies.forEach { cookie ->
            cookieManager.setCookie(domain, cookie)
        }
    }

    override fun openUrl(url: String): Boolean {
        return launchUrl(url)
    }


    // Web URLs are left to the caller; other schemes are parsed as intents and handed to the system.
    fun launchUrl(url: String): Boolean {
        // These prefix checks are case-sensitive, so only lowercase web schemes are handed back to
        // the caller.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) return false
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            return false
        }
        // Requiring BROWSABLE and clearing component and selector stops the parsed URI from naming
        // an exact component to start.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        try {
            // True is still returned when no activity is attached or when no app handles the
            // intent.
            getActivity()?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
        return true
    }
}
