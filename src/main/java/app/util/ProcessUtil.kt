/*
 * Finds process names by reading /proc/<pid>/cmdline, and tells the main process from others by
 * comparing the current name with the package name.
 */
package app.util

import android.content.Context
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessUtil {
    /**
     * 获取应用进程名,可以看手机进程名
     */
    fun getCurrentProcessName(): String? {
        return readCmdline(Process.myPid())
    }

    /**
     * 判断当前是否在主进程
     * 默认读取到 包名和cmdline(进程名)不一致的都是运行在其他进程
     */
    fun isMainProcess(context: Context): Boolean {
        return getCurrentProcessName() == context.packageName
    }

    /**
     * 获取指定进程号的名字
     *
     * @see getCurrentProcessName
     */
    fun readCmdline(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // cmdline holds NUL-separated arguments and no newline, so readLine returns the whole
            // file; the trim strips the trailing NULs because NUL sorts below space.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            // An empty file makes readLine return null, which is returned as is.
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only when reading throws; the reader is still closed in finally.
        return null
    }
}
