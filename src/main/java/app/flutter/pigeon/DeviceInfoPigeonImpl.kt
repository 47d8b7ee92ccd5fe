/*
 * Answers Flutter's device queries: the Android API level widened to Long, and root status checked
 * by EmulatorDetector with the AppSettings context.
 */
package app.flutter.pigeon

import android.os.Build
import app.pigeon.DeviceApiHelper
import app.settings.AppSettings
import app.util.EmulatorDetector
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon

class DeviceInfoPigeonImpl : BasePigeon(), DeviceApiHelper.DeviceApi {

    override fun getAndroidSDKInt(): Long = Build.VERSION.SDK_INT.toLong()
    override fun isDeviceRoot(): Boolean = EmulatorDetector.isRooted(AppSettings.context)
}
