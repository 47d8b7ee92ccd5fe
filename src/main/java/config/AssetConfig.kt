package config

/**
 * Where the Flutter build puts its assets in the APK: [resolve] gives the APK asset path of a
 * Flutter asset key.
 */
class AssetConfig private constructor() {
    fun config(): AssetConfig = this

    /**
     * A key such as "images/a.png" becomes "flutter_assets/images/a.png". The key is used as
     * given, with no checks.
     */
    fun resolve(assetKey: String): String = "flutter_assets/$assetKey"

    companion object {
        private val instance = AssetConfig()

        @JvmStatic
        fun get(): AssetConfig = instance
    }
}
