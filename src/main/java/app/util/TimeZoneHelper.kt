/*
 * Returns the JVM default time zone ID, such as Europe/Berlin.
 */
package app.util

import java.util.TimeZone

/**
 * 客户端时区工具类
 *
 */
object TimeZoneHelper {

    fun getTimeZoneId(): String {
        val timeZone = TimeZone.getDefault()
        return timeZone.id
    }
}
