package network

import android.os.Handler
import android.os.Looper
import app.logging.AppLog
import app.settings.AppSettings
import app.util.showShortToast
import okhttp3.HttpUrl
import org.json.JSONObject

/**
 * The server's answers are {"code", "message", "data"}; a code other than [SUCCESS] is one of its
 * error codes.
 */
object HandleResponseUtil {
    const val SUCCESS = 0

    /**
     * A body with no "code" key counts as success, as does a code of 0.
     */
    fun hasErrorCode(json: JSONObject): Boolean = json.has("code") && json.optInt("code") != SUCCESS

    /** Throws the server's error, shown as a toast when asked; a body without one passes. */
    fun handleError(body: String, showToast: Boolean, url: HttpUrl) {
        // JSONException here if the body is not a JSON object.
        val json = JSONObject(body)
        if (!hasErrorCode(json)) return
        val message = json.optString("message")
        AppLog.log("networklog $url error ${json.optInt("code")}: $message")
        if (showToast && message.isNotEmpty()) {
            // Toasts must be shown on the main thread; the throw below does not wait for it.
            Handler(Looper.getMainLooper()).post { AppSettings.context.showShortToast(message) }
        }
        throw ServerException(message, json.optInt("code"))
    }
}

/**
 * True only when the whole text parses as a JSON object; arrays and malformed text give false.
 */
fun isJsonObject(text: String): Boolean = runCatching { JSONObject(text) }.isSuccess
