package app.util

import android.content.Context

/**
 * 获取系统的语言
 *
 * @return 系统语言, 中文为 zh-CN, 其它为 en-US
 */
fun Context.getAppLanguage(): String {
    val resourceConfiguration = resources.configuration
    // Any "zh" locale, whatever its region, maps to zh-CN; every other language maps to en-US.
    val currentLanguage = when (resourceConfiguration.locale.language) {
        "zh" -> "zh-CN"
        else -> "en-US"
    }
    return currentLanguage
}
