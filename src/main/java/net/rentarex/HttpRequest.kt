/*
 * Base class for the GET and POST requests. It exposes the fields of its RequestParams and
 * resolves relative addresses against NetworkProvider.baseUrl. Callers go through call(), which
 * checks initialization in debug builds and then delegates to the subclass's buildCall.
 */
package net.rentarex

import app.settings.AppSettings
import network.NetworkException
import network.NetworkProvider
import okhttp3.Call
import org.json.JSONException

abstract class HttpRequest(
    private val requestParams: RequestParams
) {

    val url
        get() = requestParams.url
    val params
        get() = requestParams.params
    val extra
        get() = requestParams.extra

    val client
        get() = requestParams.client

    fun call(): Call {
        // In debug builds any URL other than the session endpoint fails fast with a
        // RuntimeException while the token is empty; the session URL is exempt from this check.
        if (AppSettings.isDebug() && (url != "/base/client/session")) {
            if (NetworkProvider.initToken.isEmpty()) {
                throw RuntimeException("network没有初始化, url: ${url}")
            }
        }

        return buildCall()
    }

    @Throws(JSONException::class, NetworkException::class)
    abstract fun buildCall(): Call

    fun buildUrl(): String {
        return if (url.startsWith("http")) {
            url
        } else {
            return if (url.first() == '/') {
                "${NetworkProvider.baseUrl}${url}"
            } else {
                "${NetworkProvider.baseUrl}/${url}"
            }
        }
    }
}
