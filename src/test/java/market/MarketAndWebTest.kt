/*
 * Drives the app's Flutter channels from the Dart side of a Robolectric MainActivity, against a
 * local Backend. It checks cookie setting, which URLs leave the app, market links, the rating
 * dialog, the channel flag that the backend controls, and console log uploads. Each test gets a
 * freshly started backend and a freshly built activity, and stop shuts the backend after it. Calls
 * go through call, which prefixes the pigeon channel name and unwraps the reply. nextOpened pumps
 * the main looper until an activity has been started and returns that activity's data URI.
 */
package market

import android.content.pm.PackageInfo
import android.webkit.CookieManager
import android.widget.TextView
import app.context2.StoreReviewUtil
import app.logging2.LogUtil
import app.settings.AppSettings
import backend.Backend
import com.dorrerix.base.R
import com.meldelin.dorrerix.meldelin.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.DartSide
import start.crashesWhenAnAnswerIsUnreadable
import start.runMainLooperUntil

@RunWith(RobolectricTestRunner::class)
class MarketAndWebTest {
    private lateinit var backend: Backend
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    /**
     * Pigeon replies arrive as a list whose first element holds the result, so a Boolean API such
     * as openUrl yields true or false here; a reply that is not a List makes the cast throw.
     */
    private fun call(channel: String, vararg args: Any?) = (dart.call("dev.flutter.pigeon.$channel", args.toList()) as List<*>)[0]

    private fun nextOpened(): String {
        // Starting an activity goes through the looper, so this waits for one; if none shows up
        // the assertion fails instead of the method returning null.
        assertTrue(runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // nextStartedActivity removes the intent from the queue, so each call consumes one opened
        // URL and the next call waits for a new one.
        return shadowOf(activity).nextStartedActivity.dataString!!
    }

    @Before
    fun start() {
        backend = Backend().start()
        // setup takes the activity through create, start and resume, which gives it the Flutter
        // engine whose Dart executor DartSide sends on.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun cookiesAreSetAndOnlyNonWebUrlsAreOpened() {
        call("flutter_sdk_webview.CookieApi.setCookies", "https://m.example.com", listOf("qz-token=abc", "lang=zh"))
        assertEquals("qz-token=abc; lang=zh", CookieManager.getInstance().getCookie("https://m.example.com"))
        // An https URL returns false and starts nothing, while the custom-scheme URL below returns
        // true and is started with that exact URI.
        assertEquals(false, call("flutter_sdk_webview.CookieApi.openUrl", "https://m.example.com/a"))
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertEquals(true, call("flutter_sdk_webview.CookieApi.openUrl", "weixin://dl/business"))
        assertEquals("weixin://dl/business", nextOpened())
    }

    @Test
    fun marketOpensTheSignedXiaomiDeeplinkElseTheMarketScheme() {
        call("flutter_sdk_base.CommonApi.jumpToMarket", "com.dorrerix.piano")
        assertEquals("market://details?id=com.dorrerix.piano", nextOpened())

        // The first jump above ran with no channel set and no market package installed; setting
        // the channel and installing that package switches jumpToMarket to the signed deeplink.
        AppSettings.putValue("key_channel", "xiaomi")
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.xiaomi.market" })
        call("flutter_sdk_base.CommonApi.jumpToMarket", "com.dorrerix.piano")
        val deeplink = nextOpened()
        assertTrue(deeplink.startsWith("mimarket://details?id=com.dorrerix.piano&"))
        // The signed part lies between the first '&' and '&sign='; for a link ending in
        // '&a=1&sign=S', the backend's signature of 'a=1' must equal S.
        assertEquals(backend.sign(deeplink.substringAfter('&').substringBefore("&sign=")), deeplink.substringAfter("&sign="))
    }

    @Test
    fun ratingDialogLeadsToTheMarket() {
        call("flutter_sdk_base.CommonApi.showGoodComment")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("没问题", dialog.findViewById<TextView>(R.id.tv_confirm)!!.text)
        dialog.findViewById<TextView>(R.id.tv_confirm)!!.performClick()
        // Confirming the dialog opens the market page for this app's own package name.
        assertEquals("market://details?id=${activity.packageName}", nextOpened())
    }

    @Test
    fun advancedFlagFollowsTheBackendForTheChannel() = runBlocking {
        AppSettings.putValue("key_channel", "oppo")
        StoreReviewUtil.check()
        assertFalse(StoreReviewUtil.isOppo())
        backend.advancedChannels += "oppo"
        StoreReviewUtil.check()
        assertTrue(StoreReviewUtil.isOppo())
        assertFalse(StoreReviewUtil.isXiaomi())
    }

    @Test
    fun consoleLinesAreToastedAndUploadedOnlyInConsoleMode() {
        // This message is sent before console mode is on, and the later assertion finds only the
        // second message among the uploads.
        LogUtil.logMessage(activity, "hidden")
        LogUtil.isConsole = true
        LogUtil.logMessage(activity, "note 60 on")
        assertEquals("note 60 on", ShadowToast.getTextOfLatestToast())
        assertTrue(runMainLooperUntil { backend.consoleLogs.isNotEmpty() })
        // The uploaded line is the message prefixed with 'sdk_practice '.
        assertEquals(listOf("sdk_practice note 60 on"), backend.consoleLogs)
        // The last request the backend saw must carry a request id starting with 'v1:'.
        assertTrue(backend.calls.last().requestId.startsWith("v1:"))
    }

    @Test
    fun aConsoleUploadThatGetsNoUsableAnswerIsOnlyLogged() {
        // The crash-log route answers plain text; crashesWhenAnAnswerIsUnreadable must return no
        // throwables from the upload.
        backend.route("POST", "/log/crash") { Backend.Raw("text/plain", "busy") }
        LogUtil.isConsole = true
        assertEquals(emptyList<Throwable>(), crashesWhenAnAnswerIsUnreadable { LogUtil.logMessage(activity, "note 61 on") })
    }
}
