/*
 * Checks the security channels end to end against a test Backend started before, and stopped
 * after, each test. Encryption, decryption and request verification are answered directly, while
 * account-key and close-account requests first open a web captcha page. solveWebCaptcha then plays
 * the user on that page: it reads the code, gets a ticket from the backend and hands it to the
 * page's JavaScript bridge, after which the pending reply arrives.
 */
package security

import android.util.Base64
import android.webkit.CookieManager
import app.settings.AppSettings
import backend.Backend
import com.dorrerix.sdk.common.captha.web.SecurityWebViewActivity
import com.dorrerix.security.SecurityUtil
import com.meldelin.dorrerix.meldelin.MainActivity
import network.NetworkProvider
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.DartSide
import start.runMainLooperUntil

@RunWith(RobolectricTestRunner::class)
class SecurityChannelsTest {
    private lateinit var backend: Backend
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    /**
     * Sends args as a list under the base prefix and returns the first element of the reply list,
     * the method's result.
     */
    private fun call(api: String, vararg args: Any?) =
        (dart.call("dev.flutter.pigeon.flutter_sdk_base.$api", args.toList()) as List<*>)[0]

    @Before
    fun start() {
        backend = Backend().start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun encryptDecryptAndVerifyAnswerOnTheChannel() {
        // A non-ASCII round trip, checked with SecurityUtil as well as with the channel's own
        // decryptString.
        val encrypted = call("SecurityApi.encryptString", "乐谱 42") as String
        assertEquals("乐谱 42", SecurityUtil.decryptString(encrypted))
        assertEquals("乐谱 42", call("SecurityApi.decryptString", encrypted))
        // Raw encrypted bytes go in; the reply is the plain JSON text's bytes.
        val score = Base64.decode(SecurityUtil.encryptString("{\"score\":98}"), Base64.NO_WRAP)
        assertArrayEquals("{\"score\":98}".toByteArray(), call("SecurityApi.decryptSmartScore", score) as ByteArray)
        // The backend's signature verifies only for the exact content; one extra character gives
        // false.
        val sign = backend.sign("content")
        assertEquals(true, call("SecurityApi.verifyRequest", "content", sign))
        assertEquals(false, call("SecurityApi.verifyRequest", "content!", sign))
    }

    @Test
    fun smsCaptchaGivesATicketAtOnceThenAfterTheRecognitionCheck() {
        // Without the check the ticket comes at once as an sms_code ticket; with it, a bind ticket
        // follows a /captcha/verify call.
        val first = call("SecurityApi.captchaSMS", "13800000000", false) as String
        assertEquals("sms_code", backend.tickets[first])
        val second = call("SecurityApi.captchaSMS", "13800000000", true) as String
        assertEquals("bind", backend.tickets[second])
        assertTrue(backend.calls.any { it.path == "/captcha/verify" })
    }

    /** Plays the web captcha page: reads its code, gets the ticket for it, and calls the bridge. */
    private fun solveWebCaptcha(): String {
        // Takes, and so removes, the intent the app started for the captcha page.
        val page = shadowOf(activity).nextStartedActivity
        val web = Robolectric.buildActivity(SecurityWebViewActivity::class.java, page).setup().get()
        val webView = web.binding.webView
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(CookieManager.getInstance().getCookie(url).contains("qz-package=meldelin_android:official"))
        val client = NetworkProvider.defaultHttpClient
        val html = client.newCall(Request.Builder().url(url).build()).execute().body!!.string()
        val code = Regex("<b id=\"code\">(\\d+)</b>").find(html)!!.groupValues[1]
        // Everything after captchaId= in the page URL.
        val captchaId = url.substringAfter("captchaId=")
        val verify = client.newCall(Request.Builder().url("https://alpha-host.example/captcha/web/verify")
            .post(JSONObject().put("captchaId", captchaId).put("answer", code).toString().toRequestBody()).build()).execute()
        val ticket = JSONObject(verify.body!!.string()).getJSONObject("data").getString("ticket")

        val pageClient = shadowOf(webView).webViewClient
        // The bridge-loaded URL makes the page client inject the bridge script.
        pageClient.shouldOverrideUrlLoading(webView, "wvjbscheme://__BRIDGE_LOADED__")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("window.WebViewJavascriptBridge"))
        // The queue URL makes the client ask the page for its queued messages; the callback gets
        // them JSON-encoded, hence JSONObject.quote.
        pageClient.shouldOverrideUrlLoading(webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__")
        val queue = "[{\"handlerName\":\"verifyCaptcha\",\"data\":{\"ticket\":\"$ticket\"}}]"
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(queue))
        // Handing the ticket to verifyCaptcha finishes the captcha activity.
        assertTrue(web.isFinishing)
        return ticket
    }

    @Test
    fun destroyAccountKeyIsTheTicketOfTheWebCaptcha() {
        // send, not call: the reply comes only after the captcha is solved.
        val reply = dart.send("dev.flutter.pigeon.flutter_sdk_base.SecurityApi.destroyAccountKey", null)
        // peek leaves the intent for solveWebCaptcha to take.
        assertTrue(runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val ticket = solveWebCaptcha()
        assertTrue(runMainLooperUntil { reply.get() != null })
        assertEquals(listOf(ticket), reply.get()!![0])
    }

    @Test
    fun closeAccountRunsFromCaptchaToTheBackend() {
        // The saved token is the one the backend must record as closed.
        AppSettings.saveToken("user-token")
        val reply = dart.send("dev.flutter.pigeon.flutter_sdk_base.CommonApi.closeAccount", null)
        assertTrue(runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null })
        solveWebCaptcha()
        assertTrue(runMainLooperUntil { reply.get() != null })
        assertEquals(listOf("user-token"), backend.closedAccounts)
    }
}
