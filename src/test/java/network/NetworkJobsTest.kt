/*
 * Exercises CommonNetwork's calls and SecurityUtil against a local Backend. It covers the session
 * report on app start and stop, the popup dialog and its reports, the client's base values with
 * installed apps, account closing and its error codes, signing and encryption, and how HTTP 500
 * and a lost connection surface. A new backend is started before each test and stopped after it.
 * Suspending calls run through await on the activity's lifecycle scope while the main looper is
 * pumped, so their failures come back as a Result for the test to inspect.
 */
package network

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.settings.AppSettings
import backend.Backend
import com.dorrerix.base.R
import com.dorrerix.flutter.sdk.flutter_sdk_base.DorrerixFlutterApplication
import com.dorrerix.security.SecurityUtil
import com.meldelin.dorrerix.meldelin.MainActivity
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.network.CommonNetwork
import start.crashesWhenAnAnswerIsUnreadable
import start.runMainLooperUntil

@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend().start()
    }

    @After
    fun stopBackend() = backend.stop()

    /** Runs [block] on the activity's lifecycle scope and returns its result or failure. */
    private fun <T> MainActivity.await(block: suspend () -> T): Result<T> {
        var result: Result<T>? = null
        // The coroutine is dispatched on the main looper, so it only runs while runMainLooperUntil
        // pumps it; if that wait gives up, the assertion fails instead of the test reading a null
        // result.
        lifecycleScope.launch { result = runCatching { block() } }
        assertTrue(runMainLooperUntil { result != null })
        return result!!
    }

    @Test
    fun sessionIsReportedWhenTheAppComesForwardAndEndedWhenItLeaves() {
        (RuntimeEnvironment.getApplication() as DorrerixFlutterApplication).initSdk()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The cold-boot id appears once the start report is done; the current session id must
        // equal it, and the backend must hold that session flagged coldBoot.
        assertTrue(runMainLooperUntil { AppSettings.getValue("app_cold_boot_session_id", "").isNotEmpty() })
        val id = AppSettings.getValue("app_session_id", "")
        assertEquals(id, AppSettings.getValue("app_cold_boot_session_id", ""))
        assertEquals(true, backend.sessions[id]!!.getBoolean("coldBoot"))

        // Pausing and stopping the only activity takes the app to the background, after which the
        // backend's record for the same id must gain an endTime.
        controller.pause().stop()
        assertTrue(runMainLooperUntil { backend.sessions[id]!!.has("endTime") })
    }

    @Test
    fun aSessionReportThatGetsNoUsableAnswerIsOnlyLogged() {
        (RuntimeEnvironment.getApplication() as DorrerixFlutterApplication).initSdk()
        // A plain-text answer on the session route must not crash appStart;
        // crashesWhenAnAnswerIsUnreadable must return no throwables.
        backend.route("POST", "/base/client/session") { Backend.Raw("text/plain", "busy") }
        assertEquals(emptyList<Throwable>(), crashesWhenAnAnswerIsUnreadable { CommonNetwork.appStart(true) })
    }

    @Test
    fun popupShowsItsButtonsAndEachClickReportsAndNavigates() {
        // One popup with a title, two buttons and one URL per button is queued on the backend
        // before the activity starts.
        backend.popups += JSONObject().put("id", "p1").put("content", "新版本").put("left", "稍后").put("leftUrl", "https://example.com/later")
            .put("right", "去看看").put("rightUrl", "https://example.com/new")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.await { CommonNetwork.showPopupDialog(activity) }.getOrThrow()

        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("新版本", dialog.findViewById<TextView>(R.id.tv_title)!!.text)
        assertEquals("稍后", dialog.findViewById<TextView>(R.id.tv_cancel)!!.text)
        assertEquals("去看看", dialog.findViewById<TextView>(R.id.tv_confirm)!!.text)
        dialog.findViewById<TextView>(R.id.tv_confirm)!!.performClick()

        // Three reports are expected, whose third fields form the set 0, 1, 2; neither their order
        // nor their meaning is checked.
        assertTrue(runMainLooperUntil { backend.popupReports.size == 3 })
        assertEquals(setOf(0, 1, 2), backend.popupReports.map { it.third }.toSet())
        // The confirm button starts an ACTION_VIEW intent for the right button's URL.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/new", opened.action to opened.dataString)

        // Once shown, the popup is not served again: no dialog, no report.
        activity.await { CommonNetwork.showPopupDialog(activity) }.getOrThrow()
        assertEquals(3, backend.popupReports.size)
    }

    @Test
    fun baseValuesReachTheBackendWithTheInstalledApps() {
        val app = RuntimeEnvironment.getApplication()
        // One package is installed, so one appInstalls flag reads true while the other stays
        // false.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" })
        AppSettings.saveToken("token-1")
        AppSettings.putValue("key_device_id", "device-1")
        CommonNetwork.uploadBaseValue(app)

        assertTrue(runMainLooperUntil { backend.clients.isNotEmpty() })
        // The backend keys clients by clientId, which is the device id followed by
        // '_meldelin_android'.
        val client = backend.clients["device-1_meldelin_android"]!!
        assertEquals("device-1_meldelin_android", client.getString("clientId"))
        assertEquals(true, client.getJSONObject("appInstalls").getBoolean("wechat"))
        assertEquals(false, client.getJSONObject("appInstalls").getBoolean("qq"))
    }

    @Test
    fun closeAccountSendsTheTicketAndServerErrorsReachTheCaller() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without a saved token the call fails with code 40100 and a toast is shown.
        val noToken = activity.await { CommonNetwork.closeAccount("t") }.exceptionOrNull() as ServerException
        assertEquals(40100, noToken.code)
        assertTrue(runMainLooperUntil { ShadowToast.getTextOfLatestToast() == "请先登录" })

        AppSettings.saveToken("token-2")
        // With a token but an unregistered ticket the code is 40003; only a ticket registered for
        // close_account succeeds, and the backend then records the token.
        val wrongTicket = activity.await { CommonNetwork.closeAccount("nope") }.exceptionOrNull() as ServerException
        assertEquals(40003, wrongTicket.code)

        backend.tickets["ticket-1"] = "close_account"
        activity.await { CommonNetwork.closeAccount("ticket-1") }.getOrThrow()
        assertEquals(listOf("token-2"), backend.closedAccounts)
    }

    @Test
    fun securityUtilRoundTripsAndSignsInKeyOrder() {
        val encrypted = SecurityUtil.encryptString("秘密 text")
        assertEquals("秘密 text", SecurityUtil.decryptString(encrypted))
        // The same text comes back from the Base64-decoded bytes; flag 0 is Base64.DEFAULT.
        assertEquals("秘密 text", String(SecurityUtil.decryptBytes(android.util.Base64.decode(encrypted, 0))))
        // The map is given with b before a; the signature matches the backend's signature of
        // 'a=1&b=2', so signing orders entries by key.
        val sign = SecurityUtil.sign(mapOf("b" to "2", "a" to "1"))
        assertEquals(backend.sign("a=1&b=2"), sign)
        assertTrue(SecurityUtil.verifySignature("a=1&b=2", sign))
        assertFalse(SecurityUtil.verifySignature("a=1&b=3", sign))
    }

    @Test
    fun http500AndLostConnectionsFailAsNetworkErrors() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppSettings.saveToken("token-3")
        // The route's handler throws, and the client must report the result as a ServerException
        // with code 500.
        backend.route("POST", "/user/close/account") { throw IllegalStateException("boom") }
        val serverError = activity.await { CommonNetwork.closeAccount("t") }.exceptionOrNull() as ServerException
        assertEquals(500, serverError.code)

        // With the backend stopped the connection fails, which must give a NetworkException that
        // is not a ServerException.
        backend.stop()
        val lost = activity.await { CommonNetwork.closeAccount("t") }.exceptionOrNull()
        assertTrue(lost is NetworkException && lost !is ServerException)
    }
}
