/*
 * Registers the practice room controller and the file player on the engine's messenger. It lists
 * them, with the app status API, in apis so PigeonPlugin hands them the activity. The one
 * FilePlayApiImpl serves two host API interfaces of the same name from different packages. Detach
 * destroys all three, clears the handlers and empties the list.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_practice

import com.dorrerix.flutter.sdk.flutter_sdk_base.PigeonPlugin
import com.dorrerix.flutter.sdk.flutter_sdk_practice.pigeonsimpl.AppStatusApiImpl
import com.dorrerix.flutter.sdk.flutter_sdk_practice.pigeonsimpl.FilePlayApiImpl
import io.flutter.embedding.engine.plugins.FlutterPlugin
import midi.control.MidiRoomController
import midi.pigeon.AdaptRoomControllerHostApi
import midi.pigeon.FilePlayHostApi
import pigeon.FilePlayPigeon

/**
 * The flutter_sdk_practice plugin: the practice room, file playback and the app's status, with the
 * activity handed on to them.
 */
class FlutterSdkPracticePlugin : PigeonPlugin() {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val room = MidiRoomController(binding)
        AdaptRoomControllerHostApi.setUp(binding.binaryMessenger, room)
        val filePlay = FilePlayApiImpl(binding)
        FilePlayPigeon.FilePlayHostApi.setUp(binding.binaryMessenger, filePlay)
        FilePlayHostApi.setUp(binding.binaryMessenger, filePlay)
        apis = listOf(room, AppStatusApiImpl(binding), filePlay)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        apis.forEach { it.onDestroy() }
        AdaptRoomControllerHostApi.setUp(binding.binaryMessenger, null)
        FilePlayPigeon.FilePlayHostApi.setUp(binding.binaryMessenger, null)
        FilePlayHostApi.setUp(binding.binaryMessenger, null)
        // Emptied so later activity events reach no destroyed object.
        apis = emptyList()
    }
}
