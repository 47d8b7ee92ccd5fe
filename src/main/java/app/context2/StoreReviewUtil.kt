/*
 * Keeps one shared flag, set by asking the server, that says whether this build's channel runs in
 * advanced mode, plus channel checks that combine the flag with the configured channel. check()
 * builds a GET request and turns the asynchronous OkHttp call into a suspending call through
 * VersionResponseCallback. It then stores the advanced field of the parsed CheckVersion. The
 * callback screens the HTTP status, passes JSON bodies through HandleResponseUtil, and, for
 * secured requests, verifies a signature and decrypts the payload. It then parses with Moshi and
 * resumes the coroutine with a result or an exception. Until check() succeeds, every channel check
 * returns false.
 */
package app.context2

import app.logging.AppLog
import app.settings.AppSettings
import com.squareup.moshi.Types
import com.dorrerix.sdk.common.utils.CheckVersion
import com.dorrerix.security.SecurityUtil
import java.io.IOException
import java.net.HttpURLConnection
import app.util.MoshiProvider
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.rentarex.HttpRequest
import net.rentarex.GetRequest
import net.rentarex.RequestParams
import network.DataParseException
import network.HandleResponseUtil
import network.isJsonObject
import network.NetworkException
import network.NetworkManager
import network.ServerException
import network.mapException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * A singleton, so advanced is shared by every caller in the process, and only check() writes it.
 */
object StoreReviewUtil {

    /**
     * Starts false, so all the is...() checks report false until a server answer sets it. A failed
     * check leaves whatever value was last stored.
     */
    var advanced: Boolean = false
    /**
     * Asks the server whether the current channel is in advanced mode. Any failure, whether
     * network, HTTP, signature or parse, is swallowed, so a failed check never changes advanced.
     */
    suspend fun check() {
        try {
            // The server answers for the channel sent here, which is the same value
            // isAdvancedChannel later compares against.
            val params = mapOf("channel" to AppSettings.getChannel())
            val requestParams = RequestParams(
                AppSettings.getBaseUrl() + "/app/version/advanced",
                params,
                true,
                false
            )
            val request: HttpRequest = GetRequest(requestParams)
            // Suspends until VersionResponseCallback resumes the continuation. Any exception it is
            // resumed with is thrown here and reaches the outer catch.
            val checkVersion = suspendCancellableCoroutine<CheckVersion?> { continuation ->
                try {
                    // Building the call can throw before anything is enqueued. The catch below
                    // turns that into a NetworkException so the coroutine does not hang.
                    val call = request.call()
                    val responseCallback = VersionResponseCallback(continuation, request)
                    call.enqueue(responseCallback)
                    // If the caller's coroutine is cancelled while the call is in flight, the
                    // OkHttp call is cancelled too. Any later resume of the already-cancelled
                    // continuation is ignored by kotlinx coroutines.
                    continuation.invokeOnCancellation {
                        if (!call.isCanceled()) call.cancel()
                    }
                } catch (e: Exception) {
                    continuation.resumeWithException(NetworkException(e.message ?: ""))
                }
            }
            AppLog.log("StoreReviewUtil $checkVersion")
            // A null result makes the !! throw. The outer catch swallows that, so advanced keeps
            // its previous value.
            advanced = checkVersion!!.advanced
        } catch (e: Exception) {
            // 检查失败时保持原有状态
            // A cancelled caller stays cancelled.
            if (e is CancellationException) throw e
        }
    }

    fun isBubugao(): Boolean {
        return isAdvancedChannel("bubugao")
    }

    fun isAdvancedChannel(channel: String): Boolean {
        // True only when the name matches AppSettings.getChannel() and the server set advanced. For
        // example, with channel "oppo" and advanced true, isOppo() is true and isHuawei() is
        // false.
        return channel == AppSettings.getChannel() && advanced
    }

    /**
     * Like the other channel wrappers, this returns true only for the named channel and only after
     * the server reported advanced.
     */
    fun isHuawei(): Boolean {
        return isAdvancedChannel("huawei")
    }
    fun isOppo(): Boolean {
        return isAdvancedChannel("oppo")
    }

    fun isVivo(): Boolean {
        return isAdvancedChannel("vivo")
    }
    fun isXiaomi(): Boolean {
        return isAdvancedChannel("xiaomi")
    }
    fun isYingyongbao(): Boolean {
        return isAdvancedChannel("yingyongbao")
    }

    // 将 OkHttp 回调结果解析为 CheckVersion 并恢复协程
    private class VersionResponseCallback(
        private val continuation: CancellableContinuation<CheckVersion?>,
        private val request: HttpRequest
    ) : Callback {

        /**
         * Transport errors, including those caused by cancelling the call, land here. An
         * IOException without a message becomes a NetworkException with an empty message.
         */
        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            continuation.resumeWithException(NetworkException(e.message ?: ""))
        }

        override fun onResponse(call: Call, response: Response) {
            AppLog.log("networklog onResponse code: ${response.code}")
            // extra supplies the per-request options used below: showToast for error handling,
            // security to choose the signed path, and requestId to match the decrypted reply.
            val extra = request.extra
            AppLog.log("networklog HandleResponseUtil handle code: ${response.code}")
            // A 500 is let through because its body may carry a structured error for
            // HandleResponseUtil. Any other non-2xx fails with the HTTP status message.
            if (!response.isSuccessful && response.code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // 失败响应 (非 2xx 且非 500), 异步抛出异常
                val errorMessage = response.message
                // The body is never read on this path, so the response is closed here before the
                // continuation is resumed.
                response.close()
                continuation.resumeWithException(NetworkException(errorMessage))
                return
            }
            try {
                AppLog.log("networklog handleResponse response code: ${response.code} body: ${response.body}")
                val url = response.request.url
                // The body can be consumed only once, so it is read into a string up front. A
                // missing body becomes empty and ends in the NetworkException below.
                var data: String = response.body?.string() ?: ""

                // --- 解析结果 ---
                val result: CheckVersion? = run parse@{
                    val isT: KClass<*> = CheckVersion::class
                    val isAnyType = (isT == Any::class)

                    if (data.isEmpty()) {
                        // data 为空，且目标类型也是 Any，返回空对象
                        if (isAnyType) {
                            return@parse Any() as CheckVersion
                        }
                        // data 为空，但目标类型不是 Any，抛出异常
                        else {
                            throw NetworkException("response 数据为空")
                        }
                    }

                    // 检查 500 错误
                    if (response.code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        // 检查并上报错误
                        if (isJsonObject(data) && HandleResponseUtil.hasErrorCode(JSONObject(data))) {
                            // A 500 whose JSON object carries an error code is handed to
                            // HandleResponseUtil. Parsing then continues with the same body, so
                            // whatever handleError does decides what happens next.
                            HandleResponseUtil.handleError(data, extra.showToast, url)
                        } else {
                            // A 500 with no recognisable error object fails at once with a
                            // ServerException carrying 500.
                            throw ServerException("服务器错误", 500)
                        }

                    }
                    else
                    {
                        // 检查并上报错误
                        if (isJsonObject(data)){
                            // Every JSON success body goes through HandleResponseUtil before it is
                            // parsed.
                            HandleResponseUtil.handleError(data, extra.showToast, url)
                        }
                    }

                    // 检查是否需要签名验证
                    val parsed: CheckVersion? = if (extra.security) {
                        // On the secured path, the body must be a JSON object. Its sign field is
                        // checked against its data field before anything is decrypted.
                        val jsonObject = JSONObject(data)
                        val sign = jsonObject.optString("sign")
                        val securityData = jsonObject.optString("data")
                        if (!SecurityUtil.verifySignature(securityData, sign)) {
                            throw ServerException("服务器错误", 500)
                        }
                        // The decrypted payload must echo this request's id under qzRequestId. A
                        // reply meant for a different request is rejected as a server error.
                        val decryptedBody = JSONObject(SecurityUtil.decryptString(securityData))
                        if (decryptedBody.optString("qzRequestId") != extra.requestId)
                            throw ServerException("服务器错误", 500)
                        // The inner data string of the decrypted payload, not the outer body, is
                        // what Moshi parses.
                        val content = decryptedBody.optString("data")
                        val moshiResult: CheckVersion? = if (isT == List::class) {
                            val elementType = typeOf<CheckVersion>().arguments.firstOrNull()?.type
                            if (elementType == null) {
                                null
                            } else {
                                val elementClass: Class<*> =
                                    if (elementType.toString() != String::class.qualifiedName) Class.forName(elementType.toString())
                                    else String::class.java
                                val type = Types.newParameterizedType(List::class.java, elementClass)
                                MoshiProvider.buildMoshi().adapter<CheckVersion>(type).fromJson(content)
                            }
                        } else {
                            // The non-list case parses content straight into a CheckVersion.
                            MoshiProvider.buildMoshi().adapter(CheckVersion::class.java).fromJson(content)
                        }
                        // Moshi returning null, for example for the JSON literal null, is turned
                        // into a DataParseException.
                        moshiResult ?: throw DataParseException("moshi fromJson return null json: $content")
                    } else if (isAnyType) {
                        Any() as CheckVersion
                    } else if (isT == List::class) {
                        if (data.isNotEmpty() && data != "{}") {
                            var arrayDataString = data
                            if (isJsonObject(arrayDataString)) {
                                arrayDataString = JSONObject(arrayDataString).optString("data")
                            }
                            val elementType = typeOf<CheckVersion>().arguments.firstOrNull()?.type
                                ?: throw DataParseException("typeOf return null")
                            val elementClass: Class<*> =
                                if (elementType.toString() != String::class.qualifiedName) Class.forName(elementType.toString())
                                else String::class.java
                            val type = Types.newParameterizedType(List::class.java, elementClass)
                            MoshiProvider.buildMoshi().adapter<CheckVersion>(type).fromJson(arrayDataString)
                                ?: throw DataParseException("moshi fromJson return null json: $arrayDataString")
                        } else {
                            // 空 JSON 按空数组解析
                            val elementType = typeOf<CheckVersion>().arguments.firstOrNull()?.type
                                ?: throw DataParseException("typeOf return null")
                            val elementClass: Class<*> =
                                if (elementType.toString() != String::class.qualifiedName) Class.forName(elementType.toString())
                                else String::class.java
                            val type = Types.newParameterizedType(List::class.java, elementClass)
                            MoshiProvider.buildMoshi().adapter<CheckVersion>(type).fromJson("[]")
                                ?: throw DataParseException("moshi fromJson return null json: []")
                        }
                    } else {
                        val jsonAdapter = MoshiProvider.buildMoshi().adapter(CheckVersion::class.java)
                        // This throws a JSONException if the body is not a JSON object; the catch
                        // below passes that to the caller.
                        val jsonObject = JSONObject(data)
                        // isNull is true both for a missing key and for JSON null. For example,
                        // {"code":0,"data":{"advanced":true}} parses {"advanced":true}, while
                        // {"advanced":true} is parsed as a whole.
                        val newJson = if (!jsonObject.isNull("data")) {
                            jsonObject.optString("data")
                        } else {
                            data
                        }

                        if (isT == String::class) {
                            newJson as CheckVersion
                        } else {
                            // A Moshi result of null, for example when the chosen text is the
                            // literal null, becomes a DataParseException.
                            val moshiResult = jsonAdapter.fromJson(newJson)
                            moshiResult ?: throw DataParseException("moshi fromJson return null content: ${data}")
                        }
                    }
                    // The value of the chosen branch becomes the result of the parse block.
                    parsed
                }

                AppLog.log("okhttp result :${result}")
                // Resumes check() with the parsed object, which it then reads advanced from.
                continuation.resume(result)

            } catch (e: Exception) {
                // 捕获所有解析/验证异常，异步抛出
                NetworkManager.onError(mapException(e))
                continuation.resumeWithException(e)
            }
        }

    }
}
