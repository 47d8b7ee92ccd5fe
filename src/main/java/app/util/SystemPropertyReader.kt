/*
 * Reads Android system properties, first by reflection on SystemProperties.get and otherwise by
 * running the getprop command. The cached method and the failure flag are shared across calls, so
 * once reflection fails every later call goes straight to the command.
 */
package app.util

import android.annotation.SuppressLint
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Method

/**
 * 读取系统属性值工具类
 */
object SystemPropertyReader {

    /**
     * Looked up once and then reused for every later property read.
     */
    private var getPropMethod: Method? = null
    private var reflectionFailed = false

    /**
     * 获取系统属性值,无则返回默认值
     *
     * @param propName      系统属性键
     * @param defaultResult 获取不到时返回的默认值
     */
    @SuppressLint("PrivateApi")
    fun getProperty(propName: String, defaultResult: String = ""): String {
        if (!reflectionFailed) {
            try {
                getPropMethod = getPropMethod ?: Class.forName("android.os.SystemProperties")
                    .getMethod(
                        "get", String::class.java,
                        String::class.java
                    )

                // A null reflective result falls back to defaultResult.
                return getPropMethod!!.invoke(null, propName, defaultResult) as String? ?: defaultResult
            } catch (e: Exception) {
                // 反射不可用,之后改用getprop命令读取
                getPropMethod = null
                // Never reset, so each later call spawns a getprop process.
                reflectionFailed = true
            }
        }
        var process: Process? = null
        return try {
            // The default is passed as getprop's second argument, and the first output line is
            // returned. An IOException yields defaultResult.
            process = Runtime.getRuntime().exec(arrayOf("getprop", propName, defaultResult))
            val bufferedReader = BufferedReader(InputStreamReader(process!!.inputStream))
            bufferedReader.readLine()
        } catch (ignored: IOException) {
            defaultResult
        } finally {
            process?.destroy()
        }
    }
}
