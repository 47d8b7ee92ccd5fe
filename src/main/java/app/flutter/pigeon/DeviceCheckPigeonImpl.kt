package app.flutter.pigeon

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import app.pigeon.DeviceCheck
import app.settings.AppSettings
import app.util.EmulatorDetector
import java.io.File

/**
 * The device checks: emulator and root as EmulatorDetector sees them, a debuggable app or an
 * attached debugger, a hook framework in the process, and a release app under a debugger as
 * tampered with. Any of them is a risk.
 */
class DeviceCheckPigeonImpl(private val context: Context) : DeviceCheck.DeviceCheckApi {

    override fun checkIntegrity(result: DeviceCheck.DeviceCheckCallback<Boolean>) {
        // The result means risk, not trust: true when any check fails.
        result.success(!isTrustedDevice())
    }

    /**
     * An attached debugger counts as tampering only on release builds, since debug builds are
     * expected to run under one.
     */
    override fun isTampered(): Boolean = isHookDetected() || (Debug.isDebuggerConnected() && !AppSettings.isDebug())

    override fun isEmulator(): Boolean = EmulatorDetector.isEmulator()

    override fun isHookDetected(): Boolean {
        // An unreadable maps file becomes an empty string. Then only the class lookup below can
        // find a hook.
        val maps = runCatching { File("/proc/self/maps").readText() }.getOrDefault("")
        // These are case-insensitive substring matches against the process's loaded mappings. The
        // class lookup succeeds when Xposed is reachable from this class loader.
        return listOf("frida", "XposedBridge", "substrate").any { maps.contains(it, ignoreCase = true) } ||
            runCatching { Class.forName("de.robv.android.xposed.XposedBridge") }.isSuccess
    }

    /**
     * `and` binds tighter than `!=`, so the flag is masked first and then compared to zero.
     */
    override fun isDebuggable(): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 || Debug.isDebuggerConnected()

    override fun isRooted(): Boolean = EmulatorDetector.isRooted(context)

    /**
     * Trusted only when every check returns false.
     */
    override fun isTrustedDevice(): Boolean =
        !(isTampered() || isEmulator() || isHookDetected() || isDebuggable() || isRooted())
}
