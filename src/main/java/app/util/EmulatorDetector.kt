/*
 * Guesses from Build fields and a system property whether the device is an emulator, keeping the
 * answer in memory, and whether it looks rooted. isRooted calls isEmulator first so that the
 * build-tag and su-file checks are skipped on emulators.
 */
package app.util

import android.content.Context
import android.os.Build
import java.io.File

/**
 * 模拟器/root检测工具类
 * 使用Build构建参数进行判断
 */
object EmulatorDetector {

    /**
     * Null until the first isEmulator call; after that it holds the result for the life of the
     * process, so Build values are read only once.
     */
    private var cachedIsEmulator: Boolean? = null

    fun isEmulator(): Boolean {
        if (cachedIsEmulator != null) {
            return cachedIsEmulator!!
        }
        var emulatorFlag = false
        // This branch needs every one of the sdk_gphone_ fingerprint, manufacturer, product, brand
        // and model patterns to hold at once.
        if (Build.FINGERPRINT.startsWith("google/sdk_gphone_")
            && Build.FINGERPRINT.endsWith(":user/release-keys")
            && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_")
            && Build.BRAND == "google"
            && Build.MODEL.startsWith("sdk_gphone_")
        ) {
            emulatorFlag = true
        } else if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST == "Build2"
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
                || SystemPropertyReader.getProperty("ro.kernel.qemu") == "1"
        ) {
            // In the fallback list a single match is enough; the QC_Reference_Phone board counts
            // only when the manufacturer is not the excluded one, compared ignoring case.
            emulatorFlag = true
        }

        // 缓存结果
        cachedIsEmulator = emulatorFlag
        return emulatorFlag
    }


    /**
     * 检测是否是rooted设备
     */
    fun isRooted(context: Context): Boolean {
        // 模拟器上不做构建标签和 su 文件检测
        val isEmulator = isEmulator()
        // 构建标签
        val buildTags = Build.TAGS
        // Build.TAGS can be null, hence the null check before contains.
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) return true
        // Superuser.apk 在任何设备上都检测
        if (File("/system/app/Superuser.apk").exists()) return true
        val suFile = File("/system/xbin/su")
        // An su binary under /system/xbin counts only on non-emulators.
        return !isEmulator && suFile.exists()
    }
}
