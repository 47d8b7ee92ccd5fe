/*
 * Runs a two-step captcha exchange against a security host. captcha() signs the scene, timestamp
 * and optional params, posts them to the init endpoint, and then acts on the returned type: it
 * hands back a ticket, sends a second verify request, or opens a web view on a URL. Each request
 * is an okhttp Call enqueued with a callback and bridged to a coroutine through
 * suspendCancellableCoroutine, so cancelling the coroutine also cancels the Call. Both nested
 * callbacks run the same response pipeline: status filtering, server error handling, an optional
 * signature check with decryption and request-id matching, then Moshi parsing. The lambda passed
 * to captcha() is stored in the shared successCallback field, and verify() reports through
 * whatever lambda is stored there.
 */
package app.captcha

import android.content.Context
import android.content.Intent
import app.settings.AppSettings
import app.util.MoshiProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.dorrerix.sdk.common.captha.entity.CaptchaInitEntity
import com.dorrerix.sdk.common.captha.entity.CaptchaVerifyEntity
import com.dorrerix.sdk.common.captha.web.SecurityWebViewActivity
import com.dorrerix.security.SecurityUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging.AppLog
import net.rentarex.HttpRequest
import net.rentarex.PostRequest
import net.rentarex.RequestParams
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
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object CaptchaUtil {

    // 默认使用主域名
    var usePrimaryDomain: Boolean = true
    /**
     * Prefix used by the log lines in captcha() and verify(); the callbacks log with their own
     * networklog and okhttp prefixes instead.
     */
    const val TAG = "CaptchaUtilLog"
    /**
     * Written by captcha() and read after a type 0 init or after verify(). Because it lives in the
     * object, overlapping captcha() calls overwrite each other's lambda. A verify() call made
     * before any captcha() reaches this no-op default.
     */
    var successCallback: (String) -> Unit = {}

    /**
     * Recomputed on every read, so changes to the host debug setting or to usePrimaryDomain apply
     * to the next request. The value ends with a slash, so endpoint paths such as captcha/init are
     * appended directly.
     */
    val baseUrl: String
        get() {
            return if (AppSettings.isHostDebug()) {
                "https://security-d.${getEnvironment()}.example/"
            } else {
                "https://security.${getEnvironment()}.example/"
            }
        }

    /**
     * Chooses the host segment placed into baseUrl: true selects alpha and false selects beta.
     */
    fun getEnvironment(): String {
        return if (usePrimaryDomain) {
            "alpha"
        } else {
            "beta"
        }
    }

    /**
     * 获取验证码
     * @param scene 验证码场景
     * @param params 直接传递的参数
     * @param success void success(String ticket)
     */
    suspend fun captcha(
        context: Context,
        scene: String,
        params: String = "",
        success: (String) -> Unit
    ) {
        // Stored before any network work, so it is already in place when the type 0 branch or
        // verify() reports a ticket.
        successCallback = success

        // 公共请求参数
        val map: MutableMap<String, String> = LinkedHashMap()
        // The LinkedHashMap keeps insertion order: scene, then timestamp, then params if given,
        // with sign added last.
        map["scene"] = scene
        map["timestamp"] = System.currentTimeMillis().toString()
        // An empty params string is left out of the map entirely, so it is neither signed nor
        // sent.
        if (params.isNotEmpty()) {
            map["params"] = params
        }

        // The signature covers only the entries present at this point, and sign is added
        // afterwards, so it is never part of its own input.
        val sign = SecurityUtil.sign(map)
        AppLog.log("$TAG signResult :$sign  ${Thread.currentThread().name}")
        map["sign"] = sign
        AppLog.log("$TAG,captcha 1")


        // The two flags match the init callback's expectations; the callback reads request.extra
        // for security, showToast and requestId.
        val request = PostRequest(RequestParams(baseUrl + "captcha/init", map, true, false))
        // Suspends until CaptchaInitCallback resumes the continuation with the parsed entity or an
        // exception. The continuation is typed Any? because both callbacks share that type, which
        // is why the result is cast.
        val initEntity: CaptchaInitEntity =
            suspendCancellableCoroutine<Any?> { continuation ->
                try {
                    // request.call() can throw before anything is enqueued; the catch below turns
                    // that into a NetworkException so the coroutine does not wait forever.
                    val callRequest = request.call()
                    callRequest.enqueue(
                        CaptchaInitCallback(continuation, request)
                    )
                    // If the coroutine is cancelled while waiting, the in-flight Call is cancelled
                    // too. okhttp then reports that Call through the callback's onFailure.
                    continuation.invokeOnCancellation {
                        if (!callRequest.isCanceled()) {
                            callRequest.cancel()
                        }
                    }
                } catch (e: Exception) {
                    // A failure to build or enqueue the call reaches the caller as a
                    // NetworkException that carries the original message, or an empty message if
                    // there was none.
                    continuation.resumeWithException(
                        NetworkException(
                            e.message ?: ""
                        )
                    )
                }
            } as CaptchaInitEntity

        // Only types 0, 1 and 4 are handled. Any other type returns without calling
        // successCallback and without starting anything.
        when (initEntity.type) {
            // 无验证。 校验通过，返回 ticket 。
            0 -> {
                // A type 0 response with an empty ticket ends quietly, and the caller is never
                // called back.
                if (initEntity.ticket.isNotEmpty()) {
                    successCallback(initEntity.ticket)
                }
            }
            // 需要验证，调用二次验证接口。
            1 -> {
                // For type 1, rawContent is passed on as recognizeContent. verify() decrypts it
                // before sending, so here it is still in the form the init response carried.
                val captchaId = initEntity.captchaId
                val data = initEntity.rawContent
                // Makes a second suspending network round trip; any exception thrown in verify()
                // propagates out of captcha().
                verify(captchaId = captchaId, recognizeContent = data)
            }
            //4. Web验证。 使用内置浏览器加载返回的 URL
            4 -> {
                // For type 4, rawContent holds the page URL that the web view loads.
                val url = initEntity.rawContent
                // An empty URL ends the flow without opening a page and without calling back.
                if (url.isEmpty()) {
                    return
                }
                // No ticket is delivered on this path; captcha() returns right after starting the
                // activity.
                val intent = Intent(context, SecurityWebViewActivity::class.java)
                intent.putExtra("extra_web_view_url", url)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Sends captchaId and the decrypted recognizeContent to the verify endpoint, waits for
     * CaptchaVerifyCallback to produce a CaptchaVerifyEntity, and passes its ticket to
     * successCallback. Network, server and parse failures are thrown to the caller instead of
     * being reported through the callback.
     */
    suspend fun verify(captchaId: String, recognizeContent: String) {
        AppLog.log("$TAG,verify start")
        // Unlike captcha(), this map gets no timestamp and no sign; it is sent as it stands, with
        // the same two RequestParams flags.
        val map: Map<String, String> = mapOf(
            "captchaId" to captchaId,
            "recognizeContent" to SecurityUtil.decryptString(recognizeContent),
        )
        AppLog.log("$TAG,verify 1")
        val request = PostRequest(RequestParams(baseUrl + "captcha/verify", map, true, false))
        // Uses the same bridge as captcha(): the callback resumes with the entity, cancellation
        // cancels the Call, and a failure to build or enqueue becomes a NetworkException.
        val verifyEntity = suspendCancellableCoroutine<Any?> { continuation ->
            try {
                val callRequest = request.call()
                callRequest.enqueue(
                    CaptchaVerifyCallback(continuation, request)
                )
                continuation.invokeOnCancellation {
                    if (!callRequest.isCanceled()) {
                        callRequest.cancel()
                    }
                }
            } catch (e: Exception) {
                continuation.resumeWithException(
                    NetworkException(
                        e.message ?: ""
                    )
                )
            }
        } as CaptchaVerifyEntity
        AppLog.log("$TAG,verify 2")
        // The ticket is passed on even when it is empty, whereas the type 0 path in captcha()
        // skips empty tickets.
        successCallback(verifyEntity.ticket)
    }

    /**
     * Turns the raw okhttp response of the init request into a CaptchaInitEntity and resumes the
     * waiting coroutine with it, or with an exception. request supplies the extra flags
     * (showToast, security, requestId) that control how errors are shown and whether the body is
     * decrypted.
     */
    class CaptchaInitCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val request: HttpRequest
    ) : Callback {
        /**
         * Runs on an okhttp worker thread, not on the coroutine's thread. All of the parsing below
         * happens here before the coroutine is resumed.
         */
        override fun onResponse(call: Call, response: Response) {
            AppLog.log("networklog onResponse code: ${response.code}")
            AppLog.log("networklog HandleResponseUtil handle code: ${response.code}")
            // Non-2xx codes are rejected here, except 500, which is let through because its body
            // may carry an error code. For example, a 404 resumes with NetworkException(message),
            // while a 200 or a 500 goes on to body parsing.
            if (!response.isSuccessful && response.code != 500) {
                // The body is closed here because this path never reads it. On the other paths,
                // string() reads the body and closes it.
                response.close()
                continuation.resumeWithException(NetworkException(response.message))
                return
            }
            try {
                // Logs the ResponseBody object, not its text; the text can be read only once, and
                // that happens on the next lines.
                AppLog.log("networklog handleResponse response code: ${response.code} body: ${response.body}")
                val url = response.request.url
                // A missing body is treated the same as an empty one.
                val body = response.body?.string() ?: ""
                // result is the value the coroutine is resumed with. It is typed Any so the same
                // block can yield either an entity or a list.
                val result: Any = when {
                    body.isEmpty() && CaptchaInitEntity::class == Any::class -> {
                        Any() as CaptchaInitEntity
                    }

                    // An empty body on a 200 or 500 response fails with NetworkException, which
                    // goes to the catch below and on to NetworkManager.onError.
                    body.isEmpty() -> {
                        throw NetworkException("response 数据为空")
                    }

                    else -> {
                        // A 500 is accepted only if its body is a JSON object that
                        // HandleResponseUtil finds an error code in. Any other 500 becomes a
                        // generic ServerException with code 500.
                        if (response.code == 500) {
                            if (!isJsonObject(
                                    body
                                ) || !HandleResponseUtil.hasErrorCode(
                                    JSONObject(
                                        body
                                    )
                                )
                            ) {
                                throw ServerException(
                                    "服务器错误",
                                    500
                                )
                            }
                            // 错误处理
                            HandleResponseUtil.handleError(
                                body,
                                request.extra.showToast,
                                url
                            )
                        } else if (isJsonObject(body)) { // 如果是错误，走错误处理
                            // Every JSON-object body, successful ones included, passes through
                            // handleError first, together with showToast and the request URL.
                            // Parsing continues only when handleError returns instead of throwing.
                            HandleResponseUtil.handleError(
                                body,
                                request.extra.showToast,
                                url
                            )
                        }
                        // With security on, the body is read as a JSON object with sign and data
                        // fields. data is checked against sign and then decrypted, and the
                        // decrypted JSON must echo this request's requestId in qzRequestId before
                        // its own data field is parsed.
                        if (request.extra.security) {
                            val jsonObject = JSONObject(body)
                            val sign = jsonObject.optString("sign")
                            val data = jsonObject.optString("data")
                            // 验签
                            if (!SecurityUtil.verifySignature(data, sign)) {
                                // A bad signature raises the same generic server error as an
                                // unusable 500, so the two cannot be told apart by exception type.
                                throw ServerException(
                                    "服务器错误",
                                    500
                                )
                            }
                            // 解密
                            val decryptStringData = SecurityUtil.decryptString(data)
                            // Throws a JSONException if the decrypted text is not a JSON object;
                            // the catch below reports it like any other failure.
                            val dataObject = JSONObject(decryptStringData)
                            // Ties the reply to this request, so a reply that carries a different
                            // request's id is rejected.
                            if (dataObject.optString("qzRequestId") != request.extra.requestId) {
                                throw ServerException(
                                    "服务器错误",
                                    500
                                )
                            }
                            // What gets parsed is the inner data field of the decrypted object,
                            // read as a string.
                            val requestJson = dataObject.optString("data")
                            if (CaptchaInitEntity::class == List::class) {
                                val kType: KType? = typeOf<CaptchaInitEntity>().arguments.firstOrNull()?.type
                                if (kType == null) {
                                    null
                                } else {
                                    @Suppress("IMPLICIT_CAST_TO_ANY")
                                    val clazz =
                                        if (kType.toString() != String::class.qualifiedName) {
                                            Class.forName(kType.toString())
                                        } else {
                                            String::class.java
                                        }
                                    val type = Types.newParameterizedType(List::class.java, clazz)
                                    val adapter: JsonAdapter<List<CaptchaInitEntity?>> =
                                        MoshiProvider.buildMoshi().adapter(type)
                                    adapter.fromJson(requestJson)
                                }
                            } else {
                                // Gets a Moshi from MoshiProvider for each response and parses the
                                // inner data into CaptchaInitEntity. A null result falls through
                                // to the DataParseException below.
                                val adapter: JsonAdapter<CaptchaInitEntity> =
                                    MoshiProvider.buildMoshi().adapter(CaptchaInitEntity::class.java)
                                // fromJson returns null for a JSON null literal; that case becomes
                                // a DataParseException whose message holds the JSON that was
                                // parsed.
                                adapter.fromJson(requestJson)
                            } ?: throw DataParseException(
                                "moshi fromJson return null json: $requestJson"
                            )
                        } else {
                            if (CaptchaInitEntity::class == Any::class) {
                                Any() as CaptchaInitEntity
                            } else if (CaptchaInitEntity::class == List::class) {  // 第一种情况 即接口内容data字段是数组 CaptchaInitEntity为data中的元素内容
                                if (body.isEmpty() || body == "{}") {
                                    val kType: KType = typeOf<CaptchaInitEntity>().arguments.firstOrNull()?.type
                                        ?: throw DataParseException(
                                            "typeOf return null"
                                        )
                                    val clazz =
                                        if (kType.toString() != String::class.qualifiedName) {
                                            Class.forName(kType.toString())
                                        } else {
                                            String::class.java
                                        }
                                    val type =
                                        Types.newParameterizedType(List::class.java, clazz)
                                    val adapter: JsonAdapter<List<CaptchaInitEntity?>> =
                                        MoshiProvider.buildMoshi()
                                            .adapter(type)
                                    adapter.fromJson("[]")
                                        ?: throw DataParseException(
                                            "moshi fromJson return null json: []"
                                        )
                                } else {
                                    val requestJson =
                                        if (isJsonObject(body)) JSONObject(
                                            body
                                        ).optString(
                                            "data"
                                        ) else body
                                    val kType: KType? = typeOf<CaptchaInitEntity>().arguments.firstOrNull()?.type
                                    if (kType == null) {
                                        throw DataParseException("typeOf return null")
                                    }
                                    val clazz =
                                        if (kType.toString() != String::class.qualifiedName) {
                                            Class.forName(kType.toString())
                                        } else {
                                            String::class.java
                                        }
                                    val type =
                                        Types.newParameterizedType(List::class.java, clazz)
                                    val adapter: JsonAdapter<List<CaptchaInitEntity?>> =
                                        MoshiProvider.buildMoshi()
                                            .adapter(type)
                                    adapter.fromJson(requestJson)
                                        ?: throw DataParseException(
                                            "moshi fromJson return null json: $requestJson"
                                        )
                                }
                            } else {  // 第二种情况，即接口内容data字段是 CaptchaInitEntity的结构
                                // Without security, the body is plain JSON. If data is missing or
                                // JSON null, the whole body is parsed; otherwise the data field's
                                // string is parsed. For example, {"data":{...}} parses the inner
                                // object, while a body with no data key is parsed as a whole.
                                val adapter: JsonAdapter<CaptchaInitEntity> =
                                    MoshiProvider.buildMoshi().adapter(CaptchaInitEntity::class.java)
                                // Throws a JSONException if the body is not a JSON object, for
                                // instance a bare array; the catch below handles it.
                                val jsonObject = JSONObject(body)
                                val requestJson =
                                    if (jsonObject.isNull("data")) body else jsonObject.optString(
                                        "data"
                                    )
                                if (CaptchaInitEntity::class.java == String::class.java) {
                                    requestJson as CaptchaInitEntity
                                } else {
                                    adapter.fromJson(requestJson)
                                } ?: throw DataParseException(
                                    "moshi fromJson return null content: $body"
                                )
                            }
                        }.also {
                            // Logs the parsed value from either branch before it becomes result.
                            AppLog.log("okhttp result :$it")
                        }
                    }
                }
                // On success, resumes captcha() with the entity.
                continuation.resume(result)
            } catch (e: Exception) {
                // Every failure after the status check is first reported to NetworkManager in
                // mapped form and then rethrown into the coroutine unchanged. This covers
                // ServerException, JSON and parse errors, and anything handleError throws.
                NetworkManager.onError(
                    mapException(e)
                )
                continuation.resumeWithException(e)
            }
        }

        /**
         * Transport failures land here, including those caused by cancelling the Call. They are
         * wrapped as NetworkException and, unlike onResponse failures, are not passed to
         * NetworkManager.onError.
         */
        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            continuation.resumeWithException(
                NetworkException(
                    e.message ?: ""
                )
            )
        }
    }

    /**
     * Follows CaptchaInitCallback step for step but parses into CaptchaVerifyEntity for verify().
     * A change to status handling, signature checks or parsing in one callback has to be repeated
     * in the other for the two requests to stay handled alike.
     */
    class CaptchaVerifyCallback(
        private val continuation: CancellableContinuation<Any?>,
        private val request: HttpRequest
    ) : Callback {
        /**
         * Also runs on an okhttp worker thread, and 500 is again the only non-2xx code that
         * reaches body parsing.
         */
        override fun onResponse(call: Call, response: Response) {
            AppLog.log("networklog onResponse code: ${response.code}")
            AppLog.log("networklog HandleResponseUtil handle code: ${response.code}")
            if (!response.isSuccessful && response.code != 500) {
                // Closed here because the body is not read on this early-exit path.
                response.close()
                continuation.resumeWithException(NetworkException(response.message))
                return
            }
            try {
                AppLog.log("networklog handleResponse response code: ${response.code} body: ${response.body}")
                val url = response.request.url
                // Reads the whole body once, and every check below reuses this string.
                val body = response.body?.string() ?: ""
                val result: Any = when {
                    body.isEmpty() && CaptchaVerifyEntity::class == Any::class -> {
                        Any() as CaptchaVerifyEntity
                    }

                    // An empty verify response is a failure, so verify() throws instead of
                    // reporting a ticket.
                    body.isEmpty() -> {
                        throw NetworkException("response 数据为空")
                    }

                    else -> {
                        // A 500 counts only as a server error report when its JSON carries an
                        // error code; otherwise it is turned into a generic ServerException with
                        // code 500.
                        if (response.code == 500) {
                            if (!isJsonObject(
                                    body
                                ) || !HandleResponseUtil.hasErrorCode(
                                    JSONObject(
                                        body
                                    )
                                )
                            ) {
                                throw ServerException(
                                    "服务器错误",
                                    500
                                )
                            }
                            // 错误处理
                            HandleResponseUtil.handleError(
                                body,
                                request.extra.showToast,
                                url
                            )
                        } else if (isJsonObject(body)) { // 如果是错误，走错误处理
                            // A successful JSON body also passes through handleError, and a throw
                            // from there ends in the catch below.
                            HandleResponseUtil.handleError(
                                body,
                                request.extra.showToast,
                                url
                            )
                        }
                        // The security branch checks sign over data, decrypts data, matches
                        // qzRequestId against request.extra.requestId, and then parses the inner
                        // data field.
                        if (request.extra.security) {
                            val jsonObject = JSONObject(body)
                            val sign = jsonObject.optString("sign")
                            val data = jsonObject.optString("data")
                            // 验签
                            if (!SecurityUtil.verifySignature(data, sign)) {
                                throw ServerException(
                                    "服务器错误",
                                    500
                                )
                            }
                            // 解密
                            val decryptStringData = SecurityUtil.decryptString(data)
                            val dataObject = JSONObject(decryptStringData)
                            // A reply whose echoed id differs from this request's requestId is
                            // rejected as a server error.
                            if (dataObject.optString("qzRequestId") != request.extra.requestId) {
                                throw ServerException(
                                    "服务器错误",
                                    500
                                )
                            }
                            val requestJson = dataObject.optString("data")
                            if (CaptchaVerifyEntity::class == List::class) {
                                val kType: KType? = typeOf<CaptchaVerifyEntity>().arguments.firstOrNull()?.type
                                if (kType == null) {
                                    null
                                } else {
                                    @Suppress("IMPLICIT_CAST_TO_ANY")
                                    val clazz =
                                        if (kType.toString() != String::class.qualifiedName) {
                                            Class.forName(kType.toString())
                                        } else {
                                            String::class.java
                                        }
                                    val type = Types.newParameterizedType(List::class.java, clazz)
                                    val adapter: JsonAdapter<List<CaptchaVerifyEntity?>> =
                                        MoshiProvider.buildMoshi().adapter(type)
                                    adapter.fromJson(requestJson)
                                }
                            } else {
                                // Parses the decrypted inner data into CaptchaVerifyEntity, and a
                                // null result becomes a DataParseException.
                                val adapter: JsonAdapter<CaptchaVerifyEntity> =
                                    MoshiProvider.buildMoshi().adapter(CaptchaVerifyEntity::class.java)
                                adapter.fromJson(requestJson)
                            } ?: throw DataParseException(
                                "moshi fromJson return null json: $requestJson"
                            )
                        } else {
                            if (CaptchaVerifyEntity::class == Any::class) {
                                Any() as CaptchaVerifyEntity
                            } else if (CaptchaVerifyEntity::class == List::class) {  // 第一种情况 即接口内容data字段是数组 CaptchaVerifyEntity为data中的元素内容
                                if (body.isEmpty() || body == "{}") {
                                    val kType: KType = typeOf<CaptchaVerifyEntity>().arguments.firstOrNull()?.type
                                        ?: throw DataParseException(
                                            "typeOf return null"
                                        )
                                    val clazz =
                                        if (kType.toString() != String::class.qualifiedName) {
                                            Class.forName(kType.toString())
                                        } else {
                                            String::class.java
                                        }
                                    val type =
                                        Types.newParameterizedType(List::class.java, clazz)
                                    val adapter: JsonAdapter<List<CaptchaVerifyEntity>> =
                                        MoshiProvider.buildMoshi()
                                            .adapter(type)
                                    adapter.fromJson("[]")
                                        ?: throw DataParseException(
                                            "moshi fromJson return null json: []"
                                        )
                                } else {
                                    val requestJson =
                                        if (isJsonObject(body)) JSONObject(
                                            body
                                        ).optString(
                                            "data"
                                        ) else body
                                    val kType: KType? = typeOf<CaptchaVerifyEntity>().arguments.firstOrNull()?.type
                                    if (kType == null) {
                                        throw DataParseException("typeOf return null")
                                    }
                                    val clazz =
                                        if (kType.toString() != String::class.qualifiedName) {
                                            Class.forName(kType.toString())
                                        } else {
                                            String::class.java
                                        }
                                    val type =
                                        Types.newParameterizedType(List::class.java, clazz)
                                    val adapter: JsonAdapter<List<CaptchaVerifyEntity>> =
                                        MoshiProvider.buildMoshi()
                                            .adapter(type)
                                    adapter.fromJson(requestJson)
                                        ?: throw DataParseException(
                                            "moshi fromJson return null json: $requestJson"
                                        )
                                }
                            } else {  // 第二种情况，即接口内容data字段是 CaptchaVerifyEntity的结构
                                val adapter: JsonAdapter<CaptchaVerifyEntity> =
                                    MoshiProvider.buildMoshi().adapter(CaptchaVerifyEntity::class.java)
                                // A non-object body throws a JSONException here and is reported
                                // through the catch.
                                val jsonObject = JSONObject(body)
                                // A missing or null data field means the whole body is taken as
                                // the entity's JSON.
                                val requestJson =
                                    if (jsonObject.isNull("data")) body else jsonObject.optString(
                                        "data"
                                    )
                                if (CaptchaVerifyEntity::class.java == String::class.java) {
                                    requestJson as CaptchaVerifyEntity
                                } else {
                                    adapter.fromJson(requestJson)
                                } ?: throw DataParseException(
                                    "moshi fromJson return null content: $body"
                                )
                            }
                        }.also {
                            // Logs the parsed verify result before the coroutine is resumed with
                            // it.
                            AppLog.log("okhttp result :$it")
                        }
                    }
                }
                // Resumes verify(), which then hands the entity's ticket to successCallback.
                continuation.resume(result)
            } catch (e: Exception) {
                // Failures are reported to NetworkManager before they are thrown into verify().
                NetworkManager.onError(
                    mapException(e)
                )
                continuation.resumeWithException(e)
            }
        }

        /**
         * Transport errors and cancellations become a NetworkException that is thrown from
         * verify(); NetworkManager is not told about them.
         */
        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            continuation.resumeWithException(
                NetworkException(
                    e.message ?: ""
                )
            )
        }
    }

}
