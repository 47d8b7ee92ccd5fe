/*
 * Checks that getInstalledAppsJson reports each known app under its key, with true only for
 * packages the shadow package manager has installed. It also checks that the app's label resource
 * resolves under Robolectric.
 */
package app.util

import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThirdPartyAppsTest {

    @Test
    fun installedAppsJsonMarksInstalledPackagesOnly() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.dorrerix.tuner" })

        val json = ThirdPartyApps.getInstalledAppsJson(app)

        // The JSON holds all 23 known keys, whether or not their apps are installed.
        assertEquals(23, json.length())
        assertEquals(true, json.getBoolean("laiyintuner"))
        assertEquals(false, json.getBoolean("wechat"))
        // The app's own resources come from aapt's resource APK.
        assertEquals("Meldelin", app.getString(app.applicationInfo.labelRes))
    }
}
