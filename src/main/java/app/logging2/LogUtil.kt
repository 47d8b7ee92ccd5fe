/*
 * Shows a debug message and sends it to the server's crash-log endpoint, but only while the
 * console setting is on. The isConsole flag lives in AppSettings, so every caller shares it and it
 * persists between runs. uploadLog starts a coroutine that posts the text with the security flag
 * set. It then suspends on an OkHttp callback until the response is checked. A checked response
 * carries a signature, encrypted data and a matching request id, and its inner data is parsed with
 * Moshi.
 */
package app.logging2

import android.content.Context
import network.DataParseException
import network.HandleResponseUtil
import network.isJsonObject
import network.NetworkException
import network.NetworkManager
import network.ServerException
import network.mapException
import app.settings.AppSettings
import app.util.MoshiProvider
import app.util.launchSafe
import app.util.showLongToast
import com.dorrerix.security.SecurityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.rentarex.PostRequest
import net.rentarex.RequestParams
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import app.logging.AppLog
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@Suppress("unused")
object LogUtil {

    /** The console mode, a setting. */
    var isConsole: Boolean
        get() = AppSettings.getValue("key_is_console", false)
        set(value) = AppSettings.putValue("key_is_console", value)

    /**
     * Does nothing when isConsole is false. Otherwise it shows the toast first and then starts the
     * upload.
     */
    fun logMessage(context: Context,message: String, isMessageBox: Boolean = false) {
        if (isConsole){
            // With isMessageBox the toast is posted to the main dispatcher, so this path works
            // from any thread. The other branch calls showLongToast on the caller's thread.
            if (isMessageBox){
                GlobalScope.launch {
                    withContext(Dispatchers.Main){
                        context.showLongToast(message)
                    }
                }
            }else{
                context.showLongToast(message)
            }

            // Uploaded text always carries the "sdk_practice " prefix before the message.
            uploadLog("sdk_practice $message")
        }
    }

    private fun uploadLog(content:String){
        // A failed upload is logged, not rethrown.
        GlobalScope.launchSafe(errorHandler = {}) {
            val path = "/log/crash"
            // The path is appended directly, so the base URL must supply everything before
            // /log/crash.
            val url = AppSettings.getBaseUrl() + path

            //请求参数
            val map = mapOf("content" to content)

            // security = true is passed into the request. The response branch below reads
            // extra.security to decide whether to verify and decrypt.
            val requestParams = RequestParams(url, params = map, security = true)
            val request = PostRequest(requestParams)
            // Bridges the callback into the coroutine, which must be resumed once: from onFailure,
            // from onResponse, or from the outer catch.
            suspendCancellableCoroutine<Any> {
                try {
                    val call = request.call()
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            AppLog.log("networklog onFailure")
                            // Transport failures become NetworkException, and a null message
                            // becomes an empty string.
                            it.resumeWithException(NetworkException(e.message ?: ""))
                        }

                        @Suppress("UNCHECKED_CAST", "BlockingMethodInNonBlockingContext")
                        override fun onResponse(call: Call, response: Response) {
                            AppLog.log("networklog onResponse code: ${response.code}")
                            val extra = request.extra
                            AppLog.log("networklog HandleResponseUtil handle code: ${response.code}")
                            // Only 500 is let through among failing codes, so the server's error
                            // body can be examined. For example, 404 closes the response and fails
                            // with the HTTP status message.
                            if (!response.isSuccessful && response.code != 500) {
                                response.close()
                                it.resumeWithException(NetworkException(response.message))
                            } else {
                                try {
                                    var result: Any? = null
                                    AppLog.log("networklog handleResponse response code: ${response.code} body: ${response.body}")
                                    val url = response.request.url
                                    // The body can be read once. A null body is treated as empty.
                                    val body = response.body?.string() ?: ""
                                    if (body.isEmpty()) {
                                        // An empty body resumes with a bare Any() rather than
                                        // null, because the resume cast below requires a non-null
                                        // value.
                                        result = Any()
                                    } else {
                                        //500时只有可识别的错误内容才交给HandleResponseUtil处理,否则按服务器错误处理
                                        if (response.code == 500) {
                                            // A 500 body that is not JSON, or is JSON without a
                                            // recognised error code, becomes ServerException(500).
                                            // Otherwise handleError deals with it, and processing
                                            // continues if that call returns.
                                            if (!isJsonObject(body) || !HandleResponseUtil.hasErrorCode(JSONObject(body))) {
                                                throw ServerException("服务器错误", 500)
                                            }
                                            HandleResponseUtil.handleError(body, extra.showToast, url)
                                        } else if (isJsonObject(body)) {
                                            // A successful JSON body also passes through
                                            // handleError. A non-JSON body skips it.
                                            HandleResponseUtil.handleError(body, extra.showToast, url)
                                        }
                                        if (extra.security) {
                                            val json = JSONObject(body)

                                            //签名校验
                                            val sign = json.optString("sign")
                                            val encryptedData = json.optString("data")

                                            // The signature is checked over the still-encrypted
                                            // data string before any decryption. A missing key
                                            // reads as an empty string through optString.
                                            if (!SecurityUtil.verifySignature(encryptedData, sign)) {
                                                throw ServerException("服务器错误", 500)
                                            }

                                            val decryptedData =
                                                SecurityUtil.decryptString(encryptedData)
                                            val decryptedJson = JSONObject(decryptedData)

                                            //校验qzRequestId
                                            val qzRequestId = decryptedJson.optString("qzRequestId")
                                            // Ties the response to this request. A decrypted
                                            // payload whose qzRequestId differs from
                                            // extra.requestId is rejected as a server error.
                                            if (qzRequestId != extra.requestId) {
                                                throw ServerException("服务器错误", 500)
                                            }
                                            // The inner data string is parsed by Moshi into a
                                            // generic value. A null parse result, such as the JSON
                                            // literal null, raises DataParseException.
                                            val data = decryptedJson.optString("data")

                                            //解析数据
                                            result = MoshiProvider.buildMoshi()
                                                .adapter(Any::class.java).fromJson(data)
                                                ?: throw DataParseException("moshi fromJson return null json: $data")

                                        } else {
                                            // Responses without the security flag are not parsed
                                            // and resume with a bare Any().
                                            result = Any()
                                        }
                                        AppLog.log("okhttp result :$result")
                                    }
                                    it.resume(result as Any)
                                } catch (e: Exception) {
                                    // Every processing exception, including the ServerExceptions
                                    // above, is mapped and reported to NetworkManager before the
                                    // coroutine fails with the original exception.
                                    NetworkManager.onError(mapException(e))
                                    it.resumeWithException(e)
                                }
                            }
                        }

                    })

                    // Cancelling the coroutine cancels the in-flight call unless it is already
                    // cancelled.
                    it.invokeOnCancellation {
                        if (!call.isCanceled()) {
                            call.cancel()
                        }
                    }
                } catch (e: Exception) {
                    // Failures while creating or enqueuing the call are wrapped as
                    // NetworkException.
                    it.resumeWithException(NetworkException(e.message ?: ""))
                }
            }
        }
    }

}
