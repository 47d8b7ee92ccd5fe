/*
 * Reports which apps from a fixed package-name table are installed, as a JSON object of booleans,
 * and maps package names to display labels. getInstalledAppsJson walks the table and asks
 * PackageManager about each package through isAppInstalled. getAppName uses its own hard-coded
 * when table, which covers only part of the map, so a label added to one table is not seen by the
 * other.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject

/**
 * 第三方应用列表
 * key: 应用包名, value: JSON 中对应的键名
 */
object ThirdPartyApps {
    /**
     * mapOf keeps insertion order, so the JSON keys come out in this order; two packages given the
     * same value would overwrite each other in the JSON.
     */
    private val appNames = mapOf(
        "com.tencent.mm" to "wechat",
        "com.tencent.mobileqq" to "qq",
        "com.qufaya.couple" to "couple",
        "com.qufaya.anniversary" to "memorial",
        "com.qufaya.menstruation" to "menstruation",

        "com.dorrerix.partnertrainingai" to "partnertrainingai",
        "com.dorrerix.konwrhythm" to "knowrhythm",
        "com.dorrerix.partnertrainingstudent" to "partnertrainingstudent",
        "com.dorrerix.partnertrainingteacher" to "partnertrainingteacher",
        "com.dorrerix.tuner" to "laiyintuner",
        "com.dorrerix.violin" to "laiyinviolin",
        "com.dorrerix.piano" to "xihangpiano",
        "com.dorrerix.metronome" to "metronome",
        "com.dorrerix.footprint" to "xihangfootprint",
        "com.dorrerix.sksh" to "findyou",
        "com.dorrerix.guitar" to "laiyinguitar",
        "com.dorrerix.vocalmusic" to "vocalmusic",
        "com.dorrerix.teleprompter" to "laiyinprompt",
        "com.dorrerix.musictheory" to "laiyinmusictheory",
        "com.dorrerix.editscore" to "editscore",
        "com.dorrerix.ukulele" to "ukulele",
        "com.dorrerix.copywriting" to "copywriting",
        "com.dorrerix.guzheng" to "guzheng",
    )

    /**
     * 获取已安装应用的列表(JSON格式)
     * @param context
     */
    fun getInstalledAppsJson(context: Context): JSONObject {
        val json = JSONObject()
        // Each entry costs one PackageManager query; a package hidden by Android's
        // package-visibility rules also reads as not installed.
        for ((packageName, displayName) in appNames) {
            val isInstalled = isAppInstalled(context, packageName)
            // Example: if only the second package is installed, the second key maps to true and
            // every other key to false.
            json.put(displayName, isInstalled)
        }
        return json
    }

    /**
     * 检查应用是否安装
     * @param context
     * @param packageName 应用的包名
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            val packageManager = context.packageManager
            // Only NameNotFoundException is caught here, unlike Context.isPackageInstalled, so any
            // other exception propagates to the caller.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 根据 packageName 获取应用名称
     * @param packageName 包名
     * @return 应用名称，如果找不到则返回“第三方应用”
     */
    fun getAppName(packageName: String): String {
        // Matching is exact and case-sensitive; any package not listed, including ones present in
        // appNames, falls back to the generic third-party label.
        return when (packageName) {
            "com.dorrerix.piano" -> "示例钢琴"
            "com.dorrerix.tuner" -> "示例调音器"
            "com.dorrerix.guitar" -> "示例吉他"
            "com.dorrerix.partnertrainingai" -> "示例智能陪练"
            "com.dorrerix.footprint" -> "样例足迹"
            "com.dorrerix.ukulele" -> "示例尤克里里"
            "com.dorrerix.sksh" -> "时刻守护"
            "com.dorrerix.metronome" -> "示例节拍器"
            "com.dorrerix.violin" -> "示例小提琴"
            "com.dorrerix.vocalmusic" -> "开嗓练声"
            "com.dorrerix.guzheng" -> "示例古筝"
            "com.dorrerix.musictheory" -> "乐理手册"
            "com.dorrerix.partnertrainingstudent" -> "示例练琴"
            "com.dorrerix.teleprompter" -> "样例提词器"
            "com.dorrerix.copywriting" -> "样例文案提取"
            "com.dorrerix.partnertrainingteacher" -> "示例练琴老师端"
            "com.dorrerix.editscore" -> "示例制谱"
            "com.dorrerix.konwrhythm" -> "懂音律"
            else -> "第三方应用"
        }
    }
}
