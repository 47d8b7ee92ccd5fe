package assets

import android.content.Context
import android.content.res.AssetFileDescriptor
import config.AssetConfig

/**
 * Opens a Flutter asset, given by its key, from the APK.
 */
object AssetFiles {
    /**
     * openFd needs the asset stored uncompressed in the APK.
     */
    fun openAssetFd(context: Context, assetKey: String): AssetFileDescriptor =
        context.assets.openFd(AssetConfig.get().config().resolve(assetKey))
}
