/*
 * Sends the user from the app to a store page or to another installed app through confirm dialogs.
 * The rating and download dialogs both end in jumpToMarket, which picks a market URI on the main
 * dispatcher and opens it with an ACTION_VIEW intent. On the Xiaomi path it first suspends in
 * getMarketDeeplink, which wraps an OkHttp call in a cancellable coroutine that MarketCallback
 * completes. When that request yields nothing, it falls back to the plain market URI.
 */
package app.context2

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.dialog.ConfirmDialog
import app.dialog.OpenAppDialog
import app.settings.AppSettings
import app.util.ThirdPartyApps
import app.util.isPackageInstalled
import app.util.showLongToast
import app.util.launchSafe
import crash.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.suspendCancellableCoroutine
import net.rentarex.PostRequest
import net.rentarex.RequestParams
import kotlin.coroutines.resumeWithException

/**
 * Only the confirming button leads anywhere: it opens this app's own store page through
 * jumpToMarket.
 */
fun Context.showRatingDialog() {
    ConfirmDialog(
        this,
        "给个五星好评犒劳下程序员小哥哥可以吗？",
        "没问题",
        "先不了",
    ) {
        jumpToMarket(packageName)
    }.show()
}

fun Context.launchOrDownloadApp(packageName: String) {
    val isInstalled = this.isPackageInstalled(packageName)
    // An installed app gets a prompt to open it, and any other package gets a prompt that leads to
    // its store page.
    if (isInstalled) {
        OpenAppDialog(this, "此功能需要打开${ThirdPartyApps.getAppName(packageName)}App") {
            // An app without a launcher activity has no launch intent, and nothing is opened.
            this@launchOrDownloadApp.packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        }.show()
    } else {
        OpenAppDialog(this, "此功能需跳转应用商店\n下载${ThirdPartyApps.getAppName(packageName)}App") {
            this@launchOrDownloadApp.jumpToMarket(packageName)
        }.show()
    }
}

@SuppressLint("QueryPermissionsNeeded")
fun Context.jumpToMarket(packageName: String) {
    GlobalScope.launchSafe(Dispatchers.Main) {
        // Example: a release build on the xiaomi channel with com.xiaomi.market installed takes
        // the signed path, and the same build without that package uses the generic scheme.
        val isXiaomiDevice = (AppSettings.isDebug() || AppSettings.getChannel() == "xiaomi") &&
                isPackageInstalled("com.xiaomi.market")

        val deeplink = when {
            //小米手机使用小米应用市场
            isXiaomiDevice -> {
                val signDeeplink = PostRequest(
                    RequestParams(
                        "${AppSettings.getBaseUrl()}/base/market/sign/deeplink/xiaomi",
                        mapOf(
                            "appClientId" to "YOUR_APP_CLIENT_ID",
                            "detailStyle" to "1",
                            "targetPackageName" to packageName,
                            "senderPackageName" to this@jumpToMarket.packageName
                        ),
                        true,
                        false
                    )
                )
                // Without a "deeplink" in the answer, or when signing fails, the generic market
                // scheme is used.
                runCatching { getMarketDeeplink(signDeeplink) }.getOrNull() ?: "market://details?id=$packageName"
            }
            else -> {
                "market://details?id=$packageName"
            }
        }

        try {
            // 直接尝试使用 deeplink 唤起应用市场
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            // This is needed because the receiver may be a non-activity Context, which cannot
            // start an activity outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            showLongToast("您的手机没有安装Android应用市场")
            CrashReporter.postException(Exception("跳转应用市场失败，是否跳转小米市场：${isXiaomiDevice}", e))
        }
    }
}

private suspend fun getMarketDeeplink(signDeeplink: PostRequest): String? =
    suspendCancellableCoroutine<Map<String, String>> { continuation ->
        try {
            val call = signDeeplink.call()
            call.enqueue(
                MarketCallback(
                    continuation,
                    signDeeplink
                )
            )
            // This is registered after enqueue, so cancelling the waiting coroutine also cancels
            // the call in flight.
            continuation.invokeOnCancellation(CancelCallHandler(call)::cancelCall)
        } catch (e: Exception) {
            // A synchronous failure while building or enqueueing the call fails the continuation,
            // and the caller's runCatching then falls back to the generic URI.
            continuation.resumeWithException(network.NetworkException(e.message ?: ""))
        }
    }["deeplink"]
