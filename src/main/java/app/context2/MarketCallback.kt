/*
 * Completes a suspended coroutine with the string map parsed from an OkHttp response, or with an
 * exception. For a successful response or a status of 500, the body is read and server error codes
 * are handled. The body is then parsed with Moshi, directly or after a signature check and
 * decryption when the request's extra asks for security. Any other status and any transport
 * failure fail the continuation with a NetworkException.
 */
package app.context2

import app.logging.AppLog
import app.util.MoshiProvider
import com.dorrerix.security.SecurityUtil
import net.rentarex.HttpRequest
import network.DataParseException
import network.HandleResponseUtil
import network.NetworkException
import network.NetworkManager
import network.ServerException
import network.isJsonObject
import network.mapException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlin.Result

internal class MarketCallback(
    private val continuation: Continuation<Map<String, String>>,
    private val request: HttpRequest
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        AppLog.log("networklog onResponse code: ${response.code}")
        AppLog.log("networklog HandleResponseUtil handle code: ${response.code}")
        // A 500 is still read because the server may put an error code in a JSON body.
        if (response.isSuccessful || response.code == 500) {
            try {
                AppLog.log("networklog handleResponse response code: ${response.code} body: ${response.body}")
                val url = response.request.url
                // string() reads and closes the body and can be called only once, so every later
                // step works from this value.
                val body = response.body?.string() ?: ""
                var result: Any?
                if (body.isEmpty() && false) {
                    result = Object()
                } else {
                    if (body.isEmpty()) {
                        throw NetworkException("response 数据为空")
                    }

                    //如果是500,放过常见错误直接吐出来，其他的仍然抛出异常
                    if (response.code == 500) {
                        // A 500 whose body is not JSON or has no error code becomes a generic
                        // ServerException; otherwise the body goes to handleError, as a successful
                        // one does.
                        if (!isJsonObject(body) || !HandleResponseUtil.hasErrorCode(JSONObject(body))) {
                            throw ServerException("服务器错误", 500)
                        } else {
                            val isShowToast = request.extra.showToast
                            HandleResponseUtil.handleError(body, isShowToast, url)
                        }
                    } else if (isJsonObject(body)) {
                        val isShowToast = request.extra.showToast
                        HandleResponseUtil.handleError(body, isShowToast, url)
                    }

                    // A secure response holds a signed, encrypted "data" string. The signature is
                    // checked, the data is decrypted, and its qzRequestId must equal the request's
                    // requestId before the inner "data" is parsed. Any mismatch is reported as a
                    // server error.
                    result = if (request.extra.security) {
                        val bodyJson = JSONObject(body)
                        val sign = bodyJson.optString("sign")
                        val securityData = bodyJson.optString("data")
                        //校验签名，校验源requestId
                        if (!SecurityUtil.verifySignature(securityData, sign)) {
                            throw ServerException("服务器错误", 500)
                        }
                        val decryptString = SecurityUtil.decryptString(securityData)
                        val decryptedJson = JSONObject(decryptString)
                        val qzRequestId = decryptedJson.optString("qzRequestId")
                        if (qzRequestId != request.extra.requestId) {
                            throw ServerException("服务器错误", 500)
                        }
                        val resultData = decryptedJson.optString("data")
                        MoshiProvider.buildMoshi()
                            .adapter(Map::class.java).fromJson(resultData)
                            ?: throw DataParseException("moshi fromJson return null json: $resultData")
                    } else {
                        val adapter = MoshiProvider.buildMoshi().adapter(Map::class.java)
                        val bodyJson = JSONObject(body)
                        // Use the "data" field when present, otherwise the whole body
                        val content = if (!bodyJson.isNull("data")) bodyJson.optString("data") else body
                        adapter.fromJson(content)
                            ?: throw DataParseException("moshi fromJson return null content: $body")
                    }
                    AppLog.log("okhttp result :$result")
                }
                continuation.resumeWith(Result.success(result as Map<String, String>))
            } catch (e: Exception) {
                // Every failure above, including parse and server errors, is mapped and reported
                // to NetworkManager before the original exception fails the continuation.
                NetworkManager.onError(mapException(e))
                continuation.resumeWithException(e)
            }
        } else {
            // The body was never read on this path, so the response is closed here, and the status
            // message becomes the error text.
            response.close()
            continuation.resumeWithException(NetworkException(response.message))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        AppLog.log("networklog onFailure")
        // A transport failure with no message gives an empty error text.
        val networkException = NetworkException(e.message ?: "")
        continuation.resumeWith(Result.failure(networkException))
    }
}
