/*
 * Sends the app's session, popup, device-info and account-closing requests and turns their
 * responses into typed results. Each request is built as a Get or Post request and bridged into a
 * coroutine with suspendCancellableCoroutine. The bridge passes one of the nested Callback
 * classes, which forwards to the shared reified handleResponse, and a cancel handler that cancels
 * the Call if the coroutine is cancelled. Session state lives in AppSettings: appStart stores the
 * start time and session id, plus the cold-boot id on a cold start, and appStop reads them back.
 * Popups flow from showPopupDialog into a ConfirmDialog whose showing, buttons and dismissal
 * report actions and may route to a URL.
 */
package sdk.network

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import com.squareup.moshi.Types
import com.dorrerix.push.PushUtil
import com.dorrerix.router.RouterPush
import com.dorrerix.router.routerSource
import com.dorrerix.sdk.common.entity.AppStartEntity
import com.dorrerix.sdk.common.entity.PopupEntity
import com.dorrerix.security.SecurityUtil
import net.rentarex.GetRequest
import net.rentarex.HttpRequest
import net.rentarex.PostRequest
import net.rentarex.RequestParams
import network.NetworkProvider
import network.DataParseException
import network.HandleResponseUtil
import network.isJsonObject
import network.NetworkException
import network.NetworkManager
import network.ServerException
import network.mapException
import app.dialog.ConfirmDialog
import app.settings.AppSettings
import app.util.MoshiProvider
import app.util.ThirdPartyApps
import app.util.launchSafe
import app.logging.AppLog
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.suspendCancellableCoroutine

object CommonNetwork {


    /**
     * Returns at once and sends the session-start request in GlobalScope. If the suspension below
     * resumes with an exception, none of the AppSettings writes after it run.
     */
    @JvmStatic
    fun appStart(isColdBoot: Boolean)  {
        
        GlobalScope.launchSafe {
            val startTime = System.currentTimeMillis()
            val parameters = hashMapOf<String, Any>(
                "startTime" to startTime,
                "coldBoot" to isColdBoot
            )
            // A warm start links itself to the last cold start by sending the cold-boot session id
            // stored by an earlier cold start. An empty stored value leaves the key out of the
            // request.
            if (!isColdBoot) {
                val coldSessionId = AppSettings.getValue("app_cold_boot_session_id", "")
                if (coldSessionId.isNotEmpty()) {
                    parameters["coldBootSessionId"] = coldSessionId
                }
            }
            val request = PostRequest(
                RequestParams(
                    "${NetworkProvider.baseUrl}/base/client/session",
                    parameters,
                    true,
                    false
                )
            )
            // Suspends until AppStartCallback resumes with the parsed AppStartEntity or an
            // exception. If request.call() itself throws, the error is wrapped in a
            // NetworkException whose message is empty when the original has none.
            val response = suspendCancellableCoroutine<AppStartEntity> { continuation ->
                try {
                    val call = request.call()
                    call.enqueue(AppStartCallback(continuation, request))
                    // The cancel handler is registered right after enqueue, so cancelling the
                    // coroutine also cancels the in-flight call.
                    continuation.invokeOnCancellation(AppStartCancelHandler(call))
                } catch (e: Exception) {
                    continuation.resumeWithException(NetworkException(e.message?:""))
                }
            }
            // These values are saved only after a successful response. appStop needs both and
            // skips its request when either is missing.
            AppSettings.putValue("app_start_time", startTime)
            AppSettings.putValue("app_session_id", response.sessionId)

            // Only cold starts overwrite the cold-boot id. Every later warm start and appStop
            // therefore carries the id of the most recent cold start.
            if (isColdBoot) {
                AppSettings.putValue("app_cold_boot_session_id", response.sessionId)
            }
        }
    }

    /**
     * Reports action code 1 for the popup whenever the dialog's dismiss listener fires. The other
     * codes are 0 when the dialog is shown and 2 for the right button.
     */
    private fun onPopupDismiss(popupEntity: PopupEntity,dialog: DialogInterface) {
        reportPopup(popupEntity.id, 1)
    }

    /**
     * Holds the popup and context so the left button can be passed as a bound method reference. It
     * routes to leftUrl when set and sends no report of its own.
     */
    private class LeftButtonAction constructor(
        val entity: PopupEntity,
        val context: Context
    ) {
        fun runLeftAction() {
            if (entity.leftUrl.isNotEmpty()) {
                pushPopup(context, entity.leftUrl)
            }
        }
    }


    /**
     * Right-button handler that reports action 2 first, then routes to rightUrl when it is
     * non-empty.
     */
    private class RightButtonAction constructor(
        val entity: PopupEntity,
        val context: Context
    ) {
        fun runRightAction() {
            reportPopup(entity.id, 2)
            if (entity.rightUrl.isNotEmpty()) {
                pushPopup(context, entity.rightUrl)
            }
        }
    }

    /**
     * Sends a popup action report without waiting for it. The result type is Any, so
     * handleResponse accepts an empty body as success, and nothing is returned to the caller.
     */
    private fun reportPopup(id: String, action: Int) {
        GlobalScope.launchSafe {
            val request = PostRequest(
                RequestParams(
                    "${NetworkProvider.baseUrl}/base/popups/report",
                    mapOf("id" to id, "action" to action),
                    true,
                    false
                )
            )

            suspendCancellableCoroutine<Any> { continuation ->
                try {
                    val call = request.call()
                    call.enqueue(ReportPopupCallback(continuation, request))
                    continuation.invokeOnCancellation(ReportPopupCancelHandler(call))
                } catch (e: Exception) {
                    continuation.resumeWithException(NetworkException(e.message ?: ""))
                }
            }
        }
    }



    /**
     * 是否使用 PushUtil
     */
    private var usePushUtil: Boolean? = null

    /**
     * Chooses the routing helper once. The first call probes for the PushUtil class by name and
     * caches the answer in usePushUtil, and every later call reuses it. When the class cannot be
     * found, the URL goes to RouterPush tagged with the popup dialog source.
     */
    private fun pushPopup(context: Context, url: String) {
        if (usePushUtil == null) {
            try {
                Class.forName("com.dorrerix.push.PushUtil")
                usePushUtil = true
                AppLog.log("network push use PushUtil")
            } catch (e: ClassNotFoundException) {
                usePushUtil = false
                AppLog.log("network push use RouterPush")
            }
        }
        // The value is non-null here because the block above always sets it before this read.
        if (usePushUtil!!) {
            PushUtil.push(context, url)
        } else {
            RouterPush.push(context.routerSource("Homepage_PopupDialog"), url)
        }
    }

    /**
     * Suspends the caller while fetching the popup to show. It is not wrapped in launchSafe, so a
     * network or parse error is thrown to the caller of this function.
     */
    suspend fun showPopupDialog(context: Context) {
        val request = GetRequest(
            RequestParams(
                "${NetworkProvider.baseUrl}/base/popups",
                emptyMap<String, Any>(),
                true,
                false
            )
        )
        val popupEntity =
            suspendCancellableCoroutine<PopupEntity> { continuation ->
                try {
                    val call = request.call()
                    call.enqueue(PopupCallback(continuation, request))
                    continuation.invokeOnCancellation(PopupCancelHandler(call))
                } catch (e: Exception) {
                    continuation.resumeWithException(NetworkException(e.message ?: ""))
                }
            }
        AppLog.log("popupEntity,$popupEntity")
        // An empty id means there is no popup to show, so no dialog appears and no report is sent.
        if (popupEntity.id.isEmpty()) {
            return
        }
        val leftButtonAction = LeftButtonAction(popupEntity, context)
        val rightButtonAction = RightButtonAction(popupEntity, context)

        // The left button appears only when its label is non-empty. Both labels and the dialog
        // title come straight from the entity.
        ConfirmDialog(
            context = context,
            title = popupEntity.content,
            cancelStr = popupEntity.left,
            confirmStr = popupEntity.right,
            hasCancel = popupEntity.left.isNotEmpty(),
            clickCancel = leftButtonAction::runLeftAction,
            clickConfirm = rightButtonAction::runRightAction,
        ).apply {
            setOnDismissListener(DialogInterface.OnDismissListener {onPopupDismiss(popupEntity, it)})
            show()
            // Reports action 0 right after show(), so each displayed dialog produces one show
            // report.
            reportPopup(popupEntity.id, 0)
        }
    }

    /**
     * 上传终端信息
     */
    fun uploadBaseValue(context: Context) {

        // Runs in GlobalScope and does nothing when no login token is stored.
        GlobalScope.launchSafe {
            if (AppSettings.getToken().isEmpty()) return@launchSafe
            val deviceId = AppSettings.getDeviceId()
            // In debug builds a missing device id raises an error that points at the device-id
            // initialisation. Other builds go on and send the empty id.
            if (AppSettings.isDebug() && deviceId.isEmpty()) {
                throw RuntimeException("deviceId 为空，检查是否调用了BaseValue.initDeviceId()")
            }
            val appPackage = AppSettings.getAppName() + "_android"
            // For deviceId "abc" and app name "demo", appPackage is "demo_android" and clientId is
            // "abc_demo_android".
            val clientId = deviceId + "_" + appPackage
            val installedApps = ThirdPartyApps.getInstalledAppsJson(context)
            val appVer = AppSettings.getVersion()
            val channel = AppSettings.getChannel()
            // Joins the device codename with the SDK level: a device "foo" on API 33 gives
            // "foo_33".
            val os = Build.DEVICE + "_" + Build.VERSION.SDK_INT
            val dm = Build.MODEL
            val deviceName = Build.BRAND
            val map = hashMapOf<String, Any?>(
                "deviceId" to deviceId,
                "clientId" to clientId,
                "appPackage" to appPackage,
                "ver" to appVer,
                "channel" to channel,
                "os" to os,
                "dm" to dm,
                "deviceName" to deviceName,
                "deviceType" to AppSettings.getDeviceType(),
                "timezone" to AppSettings.getTimeZone(),
                "appInstalls" to installedApps
            )
            val request = PostRequest(
                RequestParams(
                    "${NetworkProvider.baseUrl}/base/client",
                    map,
                    true,
                    false
                )
            )

            // The result type is Any, so an empty body counts as success. Outside the encrypted
            // path, the body is only checked for errors and is not parsed.
            suspendCancellableCoroutine<Any> { continuation ->
                try {
                    val call = request.call()
                    call.enqueue(UploadBaseValueCallback(continuation, request))
                    continuation.invokeOnCancellation(UploadBaseValueCancelHandler(call))
                } catch (e: Exception) {
                    continuation.resumeWithException(NetworkException(e.message ?: ""))
                }
            }
        }

    }




    /**
     * Shared completion for every callback; it resumes the continuation exactly once, with a value
     * of T or with an exception. Status 2xx and 500 have their body read, while any other status
     * closes the response and fails with the HTTP message. Errors raised while reading or parsing
     * go through mapException, are passed to NetworkManager.onError and are then resumed as the
     * mapped error. Because the function is inline and reified, each callback expands it with its
     * own T, which lets T::class and typeOf<T>() see the concrete type.
     */
    private inline fun <reified T : Any> handleResponse(continuation: CancellableContinuation<T>, request: HttpRequest, call: Call, response: Response) {
        AppLog.log("networklog onResponse code: ${response.code}")
        val extra = request.extra
        AppLog.log("networklog HandleResponseUtil handle code: ${response.code}")

        if (response.isSuccessful || response.code == 500) {// 500的时候也需要把body 给出去
            try {
                AppLog.log("networklog handleResponse response code: ${response.code} body: ${response.body}")
                val url = response.request.url
                // The body can be read only once; a missing body becomes an empty string.
                var body = response.body?.string() ?: ""
                val result: T
                // An empty body is accepted only when the caller expects Any. For any other T it
                // fails as an empty response.
                if (body.isEmpty() && T::class == Any::class) {
                    result = Any() as T
                } else {
                    if (body.isEmpty()) {
                        throw NetworkException("response 数据为空")
                    }
                    // A 500 goes on only if its body is a JSON object carrying an error code;
                    // otherwise it becomes a generic server error with code 500. For both such a
                    // 500 and a 2xx JSON object, handleError inspects the body before any parsing.
                    if (response.code == 500) {
                        if (!isJsonObject(body) || !HandleResponseUtil.hasErrorCode(JSONObject(body))) {
                            throw ServerException("服务器错误", 500)
                        }
                        HandleResponseUtil.handleError(body, extra.showToast, url)
                    } else if (isJsonObject(body)) {
                        HandleResponseUtil.handleError(body, extra.showToast, url)
                    }
                    if (extra.security) {
                        // 加密响应：先验签、解密，再核对请求 id
                        val json = JSONObject(body)
                        val sign = json.optString("sign")
                        val securityData = json.optString("data")
                        if (!SecurityUtil.verifySignature(securityData, sign)) {
                            throw ServerException("服务器错误", 500)
                        }
                        val decrypted = JSONObject(SecurityUtil.decryptString(securityData))
                        // A mismatched request id, including a missing one, is rejected as a
                        // server error. A decrypted reply is accepted only for the request that
                        // carries the same id.
                        if (decrypted.optString("qzRequestId") != extra.requestId) {
                            throw ServerException("服务器错误", 500)
                        }
                        // The payload's data field is parsed into T. String targets also go
                        // through Moshi here, unlike the plain path, which returns the text
                        // directly.
                        val data = decrypted.optString("data")
                        // The reified T loses its generic argument at runtime. For List targets,
                        // the element type is read from typeOf<T>() and a Moshi parameterized type
                        // is built from it. A missing element type yields null, which is then
                        // reported as a DataParseException.
                        val parsed: T? = if (T::class == List::class) {
                            val elementType = typeOf<T>().arguments.first().type
                            if (elementType == null) {
                                null
                            } else {
                                MoshiProvider.buildMoshi().adapter<T>(listType(elementType)).fromJson(data)
                            }
                        } else {
                            MoshiProvider.buildMoshi().adapter(T::class.java).fromJson(data)
                        }
                        result = parsed ?: throw DataParseException("moshi fromJson return null json: $data")
                    } else {
                        val kClass = T::class
                        // Any needs no parsing, so the body has only been checked for errors.
                        if (kClass == Any::class) {
                            result = Any() as T
                        } else if (kClass == List::class) {
                            // A List target reads the data field of an object body, or uses the
                            // body itself when it is a bare array. For example, {"data":[1,2]} is
                            // parsed as [1,2]. Empty content and {} have nothing to read, so an
                            // empty list is built by parsing "[]".
                            if (body.isNotEmpty() && body != "{}") {
                                if (isJsonObject(body)) {
                                    body = JSONObject(body).optString("data")
                                }
                                val elementType = typeOf<T>().arguments.first().type
                                    ?: throw DataParseException("typeOf return null")
                                result = MoshiProvider.buildMoshi().adapter<T>(listType(elementType)).fromJson(body)
                                    ?: throw DataParseException("moshi fromJson return null json: $body")
                            } else {
                                val elementType = typeOf<T>().arguments.first().type
                                    ?: throw DataParseException("typeOf return null")
                                result = MoshiProvider.buildMoshi().adapter<T>(listType(elementType)).fromJson("[]")
                                    ?: throw DataParseException("moshi fromJson return null json: []")
                            }
                        } else {
                            // Other targets parse the data field when it is present and non-null,
                            // and otherwise the whole body. For example, {"data":{"a":1}} parses
                            // {"a":1}, while {"a":1} is parsed whole. JSONObject throws for a body
                            // that is not an object, and the catch below maps that error.
                            val adapter = MoshiProvider.buildMoshi().adapter(T::class.java)
                            val json = JSONObject(body)
                            // 有 data 字段时只解析 data
                            val content = if (!json.isNull("data")) json.optString("data") else body
                            // A String target returns the extracted text directly, without Moshi.
                            result = if (T::class.java == String::class.java) {
                                content as T
                            } else {
                                adapter.fromJson(content)
                                    ?: throw DataParseException("moshi fromJson return null content: $body")
                            }
                        }
                    }
                    AppLog.log("okhttp result :$result")
                }
                continuation.resume(result)
            } catch (e: Exception) {
                // Every failure in this branch, including ServerException and DataParseException,
                // is reported to NetworkManager before the continuation resumes.
                val error = mapException(e)
                NetworkManager.onError(error)
                continuation.resumeWithException(error)
            }
        } else {
            // The unread body is closed to release the connection. The exception carries only the
            // HTTP status message.
            response.close()
            continuation.resumeWithException(
                NetworkException(
                    response.message
                )
            )
        }
    }

    /**
     * 由元素类型构造 List 的泛型类型
     */
    private fun listType(elementType: KType): ParameterizedType {
        // Resolves the element class from the KType's text, matching String by its qualified name.
        // For example, a List<com.x.Item> target loads com.x.Item and returns the Moshi type
        // List<Item>. Class.forName throws when the text is not a loadable class name, and that
        // error reaches handleResponse's catch.
        val elementClass = if (elementType.toString() != String::class.qualifiedName) {
            Class.forName(elementType.toString())
        } else {
            String::class.java
        }
        return Types.newParameterizedType(List::class.java, elementClass)
    }

    /**
     * Bridges OkHttp's callback to the continuation with T fixed to Any. onResponse runs on
     * OkHttp's thread and leaves all status checks and parsing to handleResponse.
     */
    class ReportPopupCallback constructor(val cont: CancellableContinuation<Any>, val request: HttpRequest) : okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            handleResponse(cont,request,call ,response)
        }

        /**
         * Network-level failures such as timeouts and connection errors surface as
         * NetworkException. They are not passed to NetworkManager.onError, unlike failures inside
         * handleResponse.
         */
        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            cont.resumeWithException(NetworkException(e.message?:""))
        }
    }
    /**
     * Runs when the coroutine is cancelled and cancels the call unless it is already cancelled.
     */
    class ReportPopupCancelHandler constructor(val call: Call) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }

    /**
     * Same bridge with T set to PopupEntity, so a successful body is parsed into a popup.
     */
    class PopupCallback constructor(val cont: CancellableContinuation<PopupEntity>, val request: HttpRequest) : okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            handleResponse(cont,request,call ,response)
        }

        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            cont.resumeWithException(NetworkException(e.message?:""))
        }
    }
    /**
     * Cancels the popup fetch when the suspended showPopupDialog is cancelled.
     */
    class PopupCancelHandler constructor(val call: Call) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }

    /**
     * Same bridge with T set to Any for the device-info upload.
     */
    class UploadBaseValueCallback constructor(val cont: CancellableContinuation<Any>, val request: HttpRequest) : okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            handleResponse(cont,request,call ,response)
        }

        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            cont.resumeWithException(NetworkException(e.message?:""))
        }
    }
    /**
     * Cancels the upload call when its coroutine is cancelled.
     */
    class UploadBaseValueCancelHandler constructor(val call: Call) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }

    /**
     * Same bridge with T set to Any for closeAccount, so success carries no value.
     */
    class CloseAccountCallback constructor(val cont: CancellableContinuation<Any>, val request: HttpRequest) : okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            handleResponse(cont,request,call ,response)
        }

        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            cont.resumeWithException(NetworkException(e.message?:""))
        }
    }
    /**
     * Cancels the account-closing call when the suspended closeAccount is cancelled.
     */
    class CloseAccountCancelHandler constructor(val call: Call) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }
    /**
     * Same bridge with T set to AppStartEntity, whose sessionId appStart stores.
     */
    class AppStartCallback constructor(val cont: CancellableContinuation<AppStartEntity>, val request: HttpRequest) : okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            handleResponse(cont,request,call ,response)
        }

        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            cont.resumeWithException(NetworkException(e.message?:""))
        }
    }
    /**
     * Cancels the session-start call when its coroutine is cancelled.
     */
    class AppStartCancelHandler constructor(val call: Call) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }
    /**
     * Same bridge with T set to Any for the session-end report.
     */
    class AppStopCallback constructor(val cont: CancellableContinuation<Any>, val request: HttpRequest) : okhttp3.Callback {
        override fun onResponse(call: Call, response: Response) {
            handleResponse(cont,request,call ,response)
        }

        override fun onFailure(call: Call, e: IOException) {
            AppLog.log("networklog onFailure")
            cont.resumeWithException(NetworkException(e.message?:""))
        }
    }
    /**
     * Cancels the session-end call when its coroutine is cancelled.
     */
    class AppStopCancelHandler constructor(val call: Call) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }

    /**
     * Reads the values saved by appStart on the calling thread, then sends the session-end report
     * in GlobalScope. It posts to the same session endpoint as appStart, adding endTime and
     * sessionId. The stored values are not cleared, so repeated calls send the same start time and
     * session id with a new end time.
     */
    @JvmStatic
    fun appStop() {
        val startTime = AppSettings.getValue("app_start_time", 0L)
        val sessionId = AppSettings.getValue("app_session_id", "")
        // A zero start time or an empty session id means no successful appStart has stored them,
        // so nothing is sent.
        if (startTime == 0L || sessionId.isEmpty()) {
            return
        }
        val endTime = System.currentTimeMillis()
        val parameters = hashMapOf<String, Any>(
            "startTime" to startTime,
            "endTime" to endTime,
            "sessionId" to sessionId,
        )
        // The cold-boot id is added whenever it is present. After a cold start it equals the
        // session id, so both fields carry the same value.
        val coldSessionId = AppSettings.getValue("app_cold_boot_session_id", "")
        if (coldSessionId.isNotEmpty()) {
            parameters["coldBootSessionId"] = coldSessionId
        }
        GlobalScope.launchSafe {
            val request = PostRequest(
                RequestParams(
                    "${NetworkProvider.baseUrl}/base/client/session",
                    parameters,
                    true,
                    false
                )
            )
            suspendCancellableCoroutine<Any> { continuation ->
                try {
                    val call = request.call()
                    call.enqueue(AppStopCallback(continuation, request))
                    continuation.invokeOnCancellation(AppStopCancelHandler(call))
                } catch (e: Exception) {
                    continuation.resumeWithException(NetworkException(e.message?:""))
                }
            }
        }
    }

    /**
     * Suspends until the close request finishes and throws the mapped error on failure. Success
     * returns nothing.
     */
    suspend fun closeAccount(ticket: String) {
        val parameters = mapOf(
            "ticket" to ticket
        )
        // This URL is passed as a bare path, while the other requests here prefix
        // NetworkProvider.baseUrl.
        val request = PostRequest(
            RequestParams(
                "/user/close/account",
                parameters,
                true,
                false
            )
        )
        suspendCancellableCoroutine<Any> { continuation ->
            try {
                val call = request.call()
                call.enqueue(CloseAccountCallback(continuation, request))
                continuation.invokeOnCancellation(CloseAccountCancelHandler(call))
            } catch (e: Exception) {
                continuation.resumeWithException(NetworkException(e.message?:""))
            }
        }
    }
}
