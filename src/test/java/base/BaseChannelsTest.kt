/*
 * Tests the base plugin's channels end to end. Before each test a fake backend is started, the
 * main activity is built with its engine, and a fake Dart side sends calls under the
 * flutter_sdk_base pigeon prefix; the backend is stopped after each test. The tests cover plugin
 * registration, privacy consent, stored values and app info, device checks, logging and analytics,
 * cache cleanup, error reporting, intents for the browser, the share sheet and other apps, and the
 * popup and client-value uploads.
 */
package base

import analytics.AppAnalytics
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.widget.TextView
import app.settings.AppSettings
import backend.Backend
import com.dorrerix.base.R
import com.dorrerix.base.hook.PrivacyHookApi
import com.dorrerix.flutter.sdk.flutter_sdk_base.FlutterSdkBasePlugin
import com.meldelin.dorrerix.meldelin.MainActivity
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLog
import start.DartSide
import start.runMainLooperUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseChannelsTest {
    private lateinit var backend: Backend
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    /**
     * Sends the arguments as a list and returns only element 0 of the reply list. A reply that is
     * not a list fails the test with ClassCastException.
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
    fun mainActivityRegistersTheBasePlugin() {
        assertTrue(activity.flutterEngine.plugins.has(FlutterSdkBasePlugin::class.java))
        // The channel name must be registered on the engine's executor, not just the plugin.
        assertTrue("dev.flutter.pigeon.flutter_sdk_base.CommonApi.agreePrivacy" in activity.flutterEngine.dartExecutor.channels)
    }

    @Test
    fun privacyIsShownUntilAgreedAndAgreeingStartsTheSdk() {
        assertEquals(true, call("CommonApi.showPrivacy"))
        // The app id is cleared first, so the next assertion proves that agreePrivacy set it.
        CrashReport.appId = null
        call("CommonApi.agreePrivacy")
        assertEquals(false, call("CommonApi.showPrivacy"))
        assertEquals("meldelin-bugly", CrashReport.appId)
        // The privacy hook hands on the system's answer, null for a setting that is not set.
        assertNull(PrivacyHookApi.getString(activity.contentResolver, "unset_setting"))
    }

    @Test
    fun valuesAreSavedAndReadBackAndAppInfoAnswers() {
        call("ValueApi.saveString", "name", "小明")
        call("ValueApi.saveInt", "count", 3)
        call("ValueApi.saveBool", "on", true)
        call("ValueApi.saveDouble", "ratio", 0.5)
        // The stored int is expected back as a Long. The other types come back as they were saved.
        assertEquals(listOf("小明", 3L, true, 0.5), listOf(call("ValueApi.getString", "name", ""), call("ValueApi.getInt", "count", 0),
            call("ValueApi.getBool", "on", false), call("ValueApi.getDouble", "ratio", 0.0)))
        // A missing key returns the default that was passed in, also as a Long.
        assertEquals(9L, call("ValueApi.getInt", "missing", 9))
        call("ValueApi.saveToken", "tk")
        // Channel, app name and version come from the build; the package name comes from the
        // activity.
        assertEquals(listOf("tk", "official", "meldelin", activity.packageName, "1.0.0"),
            listOf(call("ValueApi.getToken"), call("ValueApi.getChannel"), call("ValueApi.getAppName"), call("ValueApi.getAppPackage"),
                call("ValueApi.getVersion")))
    }

    @Test
    fun deviceInfoAndChecksAnswer() {
        assertEquals(Build.VERSION.SDK_INT.toLong(), call("DeviceApi.getAndroidSDKInt"))
        assertEquals(false, call("DeviceApi.isDeviceRoot"))
        assertEquals(false, call("DeviceCheckApi.isHookDetected"))
        // The debuggable flag is set on the live ApplicationInfo, which the next check reads.
        activity.applicationInfo.flags = activity.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertEquals(true, call("DeviceCheckApi.isDebuggable"))
        assertEquals(true, call("DeviceCheckApi.checkIntegrity"))
        assertEquals(false, call("DeviceCheckApi.isTrustedDevice"))
    }

    @Test
    fun userLogWritesTheLineAndSetsTheTrackedUser() {
        call("UserLogApi.writeLog", "opened lesson 3")
        call("UserLogApi.setUserId", "u-7")
        // The written line must reach the system log under the UserLog tag.
        assertTrue(ShadowLog.getLogsForTag("UserLog").any { it.msg == "opened lesson 3" })
        assertEquals("u-7", AppAnalytics.userId)
    }

    @Test
    fun cacheIsClearedWhenDartIsDone() {
        // The file sits in a subfolder, so clearing has to reach nested files. The cache directory
        // itself must remain.
        val cached = File(activity.cacheDir, "img/a.png").apply { parentFile!!.mkdirs(); writeText("x") }
        call("Callback.onDone")
        assertFalse(cached.exists())
        assertTrue(activity.cacheDir.exists())
    }

    @Test
    fun eventsAndDartErrorsReachAnalyticsAndTheCrashReporter() {
        call("FlutterApi.onSettingsChanged", "lesson_open", mapOf("id" to "3"))
        // The event name and its parameters must reach analytics unchanged.
        assertEquals("lesson_open" to mapOf("id" to "3"), AppAnalytics.events.last())
        // The arguments are error type, a frame list (file, line, class, method), the throwing
        // method and info. The reported message starts with the type and the method, and the first
        // frame is rebuilt with its line parsed from text to 12.
        call("FlutterApi.onRecordsSynced", "StateError", listOf(mapOf("file" to "page.dart", "line" to "12", "class" to "Page", "method" to "build")), "build", "info")
        call("FlutterApi.onUserChanged", "u-8")
        val error = CrashReport.reported.last()
        assertTrue(error.message!!.startsWith("StateError. Error thrown build."))
        assertEquals(StackTraceElement("Page", "build", "page.dart", 12), error.stackTrace[0])
        // onUserChanged sets the crash reporter's user id.
        assertEquals("u-8", CrashReport.userId)
    }

    @Test
    fun browserShareAndOtherAppsOpenFromTheActivity() {
        call("CommonApi.jumpToBrowser", "https://example.com/help")
        // The browser intent's data is the URL, unchanged.
        assertEquals("https://example.com/help", shadowOf(activity).nextStartedActivity.dataString)

        val file = File(activity.filesDir, "score.pdf").apply { writeText("%PDF") }
        call("CommonApi.openSystemFileSharing", file.path)
        // The share goes out inside a chooser intent, so the real share intent is read from its
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI that reads back the file's own bytes.
        assertEquals("%PDF", activity.contentResolver.openInputStream(uri)!!.reader().readText())

        val tuner = android.content.ComponentName("com.dorrerix.tuner", "com.dorrerix.tuner.Main")
        // The package is installed with a launcher activity, so it counts as present and
        // launchable.
        shadowOf(activity.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = tuner.packageName })
            addActivityIfNotPresent(tuner)
            addIntentFilterForActivity(tuner, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        call("CommonApi.jumpToApp", "com.dorrerix.tuner")
        // The dialog's buttons take a click once a second has passed since the last one.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm)!!.performClick()
        assertEquals("com.dorrerix.tuner", shadowOf(activity).nextStartedActivity.component?.packageName)

        // For a package that is not installed, a dialog offers the download. Confirming it opens
        // the package's market details page.
        call("CommonApi.jumpToApp", "com.dorrerix.piano")
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.findViewById<TextView>(R.id.tv_content)!!.text.contains("下载"))
        offer.findViewById<TextView>(R.id.tv_confirm)!!.performClick()
        // That intent starts after the click, so the looper runs until it appears.
        assertTrue(runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals("market://details?id=com.dorrerix.piano", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun popupAndBaseValuesRunFromTheirChannels() {
        // The fake backend hands out this popup, which must show as a dialog.
        backend.popups += JSONObject().put("id", "p9").put("content", "活动").put("right", "好的")
        AppSettings.saveToken("tk")
        // The device id becomes the start of the client key under which the backend records the
        // upload.
        AppSettings.putValue("key_device_id", "d-1")
        call("CommonApi.showAlertNotification")
        assertTrue(runMainLooperUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        call("CommonApi.uploadBaseValueAndroid")
        // The upload is asynchronous, so the looper runs until the backend holds the client.
        assertTrue(runMainLooperUntil { backend.clients.containsKey("d-1_meldelin_android") })
        // The app's version, from its manifest, goes with the values and in every request's header.
        val sent = backend.calls.last { it.path == "/base/client" }
        assertEquals("1.0.0", sent.json.getString("ver"))
        assertEquals("meldelin_android:official:1.0.0", sent.headers["qz-package"])
    }
}
