/*
 * Sets up Bugly crash reporting from manifest metadata and app settings, then passes caught
 * exceptions and the user id on to it. hasInitialized reports the crash module's own initialized
 * flag, so callers can check whether init has run.
 */
package crash

import android.content.Context
import android.os.Build
import app.settings.AppSettings
import app.util.AppMetaDataReader
import app.util.EmulatorDetector
import app.util.ProcessUtil
import com.tencent.bugly.CrashModule
import com.tencent.bugly.crashreport.CrashReport
import app.logging.AppLog

/**
 * 崩溃日志采集
 */
object CrashReporter {

    /**
     * The app id is read from the manifest metadata key buglyAppId. isDebug is used twice: once to
     * turn off log upload and once as the debug flag passed to initCrashReport.
     */
    fun init(context: Context) {
        val appId = AppMetaDataReader.getMetaData(context, "buglyAppId")
        AppLog.log("AppCrashLog appId:$appId")
        val strategy = CrashReport.UserStrategy(context)
        strategy.apply {
            appChannel = AppSettings.getChannel()
            deviceID = AppSettings.getDeviceId()
            deviceModel = Build.MODEL
            // Only the main process is marked as the upload process; every other process of the
            // app gets false.
            isUploadProcess = ProcessUtil.isMainProcess(context)
            // Log upload stays on only when none of the three checks is true: a debug build, an
            // emulator or a rooted device each turn it off.
            isBuglyLogUpload = !(AppSettings.isDebug() || EmulatorDetector.isEmulator() || EmulatorDetector.isRooted(context))
        }
        CrashReport.initCrashReport(context, appId, AppSettings.isDebug(), strategy)
    }

    fun postException(e: Throwable) {
        CrashReport.postCatchedException(e)
    }

    fun hasInitialized(): Boolean {
        return CrashModule.getInstance().hasInitialized()
    }

    fun setUserId(userId: String) {
        CrashReport.setUserId(userId)
    }
}
