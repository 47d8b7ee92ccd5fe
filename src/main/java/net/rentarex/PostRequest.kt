/*
 * Builds an OkHttp POST call with a JSON body. Secured requests serialize the whole parameter map
 * with Moshi, pass the text through SecurityUtil.encryptString and send the request id header.
 * Other requests build a JSONObject that skips null values and turns List values into JSON arrays.
 * Both bodies go as application/json to the address from buildUrl.
 */
package net.rentarex

import app.util.MoshiProvider
import com.dorrerix.security.SecurityUtil
import network.NetworkException
import network.NetworkProvider
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class PostRequest(callParams: RequestParams) : HttpRequest(callParams) {
    override fun buildCall(): Call {
        if (NetworkProvider.initToken.isEmpty()) {
            throw NetworkException("network 还没有初始化成功")
        }

        // The secured branch hands the map to Moshi as it is, so null entries are not skipped by
        // this code as they are in the plain branch.
        val json = if (extra.security) {
            SecurityUtil.encryptString(
                MoshiProvider
                    .buildMoshi()
                    .adapter(Map::class.java)
                    .toJson(params)
            )
        } else {
            val jsonObject = JSONObject()
            params.entries.forEach {
                if (it.value == null) {
                    // return@forEach acts like continue: only this entry is skipped.
                    return@forEach
                } else if (it.value is List<*>) {
                    // Lists are copied element by element into a JSONArray; for example, listOf(1,
                    // 2) becomes [1,2].
                    val jsonArray = JSONArray()
                    (it.value as List<*>).forEach {
                        jsonArray.put(it)
                    }
                    jsonObject.put(it.key, jsonArray)
                } else {
                    jsonObject.put(it.key, it.value)
                }
            }
            jsonObject.toString()
        }

        // The media type carries no charset, so toRequestBody encodes the string as UTF-8.
        val jsonBody = json.toRequestBody("application/json".toMediaType())

        val request = Request
            .Builder()
            .url(buildUrl())
            .post(jsonBody)
            .also {
                if (extra.security) {
                    it.header("qz-request-id", extra.requestId)
                }
            }
            .build()

        return client
            .newCall(request)
    }
}
