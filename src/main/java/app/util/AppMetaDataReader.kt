/*
 * Reads a string <meta-data> value declared on this app's application entry in the manifest.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager

object AppMetaDataReader {
    /**
     * 读取 <meta-data> 标签的值
     *
     * @param context 上下文
     * @param metaKey <meta-data>标签名称
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getMetaData(
        context: Context,
        metaKey: String
    ): String? {
        val packageManager: PackageManager = context.packageManager
        // Throws NameNotFoundException if the package lookup fails, as @Throws declares.
        val packageInfo = packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        // A key that is absent, or holds a non-string value, makes getString return null.
        val metaData = packageInfo.metaData
        // 读取某个key
        return metaData.getString(metaKey)
    }
}
