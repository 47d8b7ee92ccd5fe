/*
 * Clears the app cache through CacheUtil each time the file-linker callback reports that it is
 * done.
 */
package app.flutter.pigeon

import app.cache.CacheUtil
import app.pigeon.FileLinkerApiHelper
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon

class CachePigeonImpl : BasePigeon(), FileLinkerApiHelper.Callback {

    override fun onDone() {
        CacheUtil.clear()
    }
}
