/*
 * Bundles the URL, parameters, options and OkHttp client that the HttpRequest subclasses read. One
 * constructor takes a ready RequestExtra. The other builds one from flags, defaults to no
 * parameters and the shared default client, and gives secured requests a time-based id.
 */
package net.rentarex

import network.NetworkProvider
import okhttp3.OkHttpClient

class RequestParams {
    val url: String
    val params: Map<String, Any?>
    val extra: RequestExtra
    val client: OkHttpClient

    /**
     * The given RequestExtra is used as it is, so no request id is generated here.
     */
    constructor(
        url: String,
        params: Map<String, Any?>,
        extra: RequestExtra,
        client: OkHttpClient,
    ) {
        this.url = url
        this.params = params
        this.extra = extra
        this.client = client
    }


    constructor(
        url: String,
        params: Map<String, Any?> = mapOf(),
        showToast: Boolean = true,
        security: Boolean = false,
        client: OkHttpClient = NetworkProvider.defaultHttpClient
    ) {
        this.url = url
        this.params = params
        this.extra = RequestExtra(showToast, security)
        this.client = client


        // For example, created at 12345 ms, the id is "v1:12345"; requests that are not secured
        // keep an empty id.
        if (security) {
            this.extra.requestId = "v1:" + System.currentTimeMillis()
        }
    }
}
