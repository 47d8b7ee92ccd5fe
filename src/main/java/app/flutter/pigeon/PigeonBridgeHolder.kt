/*
 * Holds one shared FileLinkerApi bridge on the engine's BinaryMessenger; installBridge must run
 * before bridge is read.
 */
package app.flutter.pigeon

import app.pigeon.FileLinkerApiHelper
import io.flutter.plugin.common.BinaryMessenger

class PigeonBridgeHolder {

    companion object {
        /**
         * Reading this before installBridge throws UninitializedPropertyAccessException; only
         * installBridge can set it.
         */
        lateinit var bridge: FileLinkerApiHelper.FileLinkerApi
            private set

        fun installBridge(argBinaryMessenger: BinaryMessenger) {
            bridge = FileLinkerApiHelper.FileLinkerApi(argBinaryMessenger)
        }
    }
}
