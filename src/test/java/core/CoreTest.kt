/*
 * Checks core helpers under Robolectric: typed settings with defaults and build-time values, a
 * JSON enum adapter that falls back on unknown names, the coroutine launcher's error routing, and
 * crash-reporter start-up from the application. PushKind gives the adapter an annotated enum to
 * work on.
 */
package core

import app.settings.AppSettings
import app.util.MoshiProvider
import app.util.launchSafe
import com.dorrerix.base.utils.moshi.FallbackEnum
import com.dorrerix.flutter.sdk.flutter_sdk_base.DorrerixFlutterApplication
import com.tencent.bugly.CrashModule
import com.tencent.bugly.crashreport.CrashReport
import exception.SilentException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Names the constant that any unknown JSON name is read as.
 */
@FallbackEnum("UNKNOWN")
enum class PushKind { DATA, ALERT, UNKNOWN }

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    @Test
    fun settingsRoundTripTypedValuesAndFallBackToDefaultsAndManifest() {
        assertEquals("d", AppSettings.getValue("s", "d"))
        // Missing keys return the default, in the type that was asked for.
        assertEquals(7L, AppSettings.getValue("l", 7L))
        AppSettings.putValue("s", "v")
        AppSettings.putValue("b", true)
        // 1 shl 40 is beyond the int range, so it checks that longs are stored whole.
        AppSettings.putValue("l", 1L shl 40)
        AppSettings.putValue("d", 0.25)
        assertEquals(listOf("v", true, 1L shl 40, 0.25),
            listOf(AppSettings.getValue("s", ""), AppSettings.getValue("b", false), AppSettings.getValue("l", 0L), AppSettings.getValue("d", 0.0)))

        AppSettings.saveToken("t-1")
        assertEquals("t-1", AppSettings.getToken())
        // Channel, app name and base URL start from the build's values. A stored key_base_url then
        // takes precedence over the built-in URL.
        assertEquals("official", AppSettings.getValue("key_channel", ""))
        assertEquals("meldelin", AppSettings.getAppName())
        assertEquals("https://api.dorrerix.example", AppSettings.getBaseUrl())
        AppSettings.putValue("key_base_url", "http://127.0.0.1:8080")
        assertEquals("http://127.0.0.1:8080", AppSettings.getBaseUrl())
    }

    @Test
    fun fallbackEnumAdapterMapsUnknownNamesToTheFallback() {
        val adapter = MoshiProvider.buildMoshi().adapter(PushKind::class.java)
        assertEquals(PushKind.ALERT, adapter.fromJson("\"ALERT\""))
        // An unknown name is read as UNKNOWN rather than failing.
        assertEquals(PushKind.UNKNOWN, adapter.fromJson("\"FCM_LZ4\""))
        assertEquals("\"DATA\"", adapter.toJson(PushKind.DATA))
    }

    @Test
    fun launchSafeHandsFailuresToTheHandlerElseRethrowsAllButSilentOnes() {
        // Unconfined runs each launch at once on this thread, and SupervisorJob keeps one failure
        // from cancelling the others. So all three launches run before the try block ends.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        val handled = mutableListOf<Throwable>()
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        // Failures with no handler go to the thread's uncaught handler, which is captured here and
        // restored afterwards.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            scope.launchSafe(errorHandler = { handled += it }) { throw IllegalStateException("one") }
            scope.launchSafe { throw SilentException("two") }
            scope.launchSafe { throw IllegalStateException("three") }
        } finally {
            thread.uncaughtExceptionHandler = previous
        }
        // Only the handler saw "one", the silent failure went nowhere, and "three" came out
        // uncaught. It may be wrapped, hence the walk through its causes.
        assertEquals(listOf("one"), handled.map { it.message })
        assertEquals(1, uncaught.size)
        assertTrue(generateSequence(uncaught[0]) { it.cause }.any { it.message == "three" })
    }

    @Test
    fun initSdkStartsTheCrashReporterUploadingFromTheMainProcessOnly() {
        val app = RuntimeEnvironment.getApplication() as DorrerixFlutterApplication
        // initSdk is called directly on the test application.
        app.initSdk()

        assertTrue(CrashModule.getInstance().hasInitialized())
        assertEquals("meldelin-bugly", CrashReport.appId)
        assertEquals("official", CrashReport.strategy.appChannel)
        // Robolectric's process is not named after the package, so it is not the main process.
        assertFalse(CrashReport.strategy.isUploadProcess)
    }
}
