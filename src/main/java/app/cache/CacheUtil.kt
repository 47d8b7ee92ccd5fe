/*
 * Deletes everything inside the app's internal and external cache directories but keeps the
 * directories.
 */
package app.cache

import app.settings.AppSettings

/**
 * The app's caches, internal and external.
 */
object CacheUtil {
    fun clear() {
        val context = AppSettings.context
        // listOfNotNull skips a null externalCacheDir, and a null listFiles result skips that
        // directory.
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
