/*
 * Builds an OkHttp GET call from the request's parameters. It refuses to run before the network
 * token is set, resolves the address through buildUrl, appends each non-null parameter as a query
 * parameter and, for secured requests, adds the request id header.
 */
package net.rentarex

import network.NetworkException
import network.NetworkProvider
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

class GetRequest(callParams: RequestParams) : HttpRequest(callParams) {
    override fun buildCall(): Call {
        if (NetworkProvider.initToken.isEmpty()) {
            throw NetworkException("network 还没有初始化成功")
        }

        // A URL that OkHttp cannot parse, such as one with no scheme, ends in a NetworkException
        // rather than a null request.
        val httpUrl =
            buildUrl().toHttpUrlOrNull()
                ?: throw NetworkException("url 错误")
        val httpUrlBuilder = httpUrl
            .newBuilder()
        // Each value is written with toString(); a null value is left out, as in the POST body.
        params.entries.forEach {
            if (it.value != null) httpUrlBuilder.addQueryParameter(it.key, it.value.toString())
        }

        val request = Request
            .Builder()
            .url(httpUrlBuilder.build())
            .also {
                // When built through RequestParams' flag constructor, the id is "v1:" followed by
                // the creation time in milliseconds.
                if (extra.security) {
                    it.header("qz-request-id", extra.requestId)
                }
            }
            .build()

        return client.newCall(request)
    }
}
