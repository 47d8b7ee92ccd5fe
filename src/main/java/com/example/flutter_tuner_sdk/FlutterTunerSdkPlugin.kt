/*
 * Connects the tuner and recording controllers to Flutter's messenger when the engine attaches,
 * and tears them down when it detaches.
 */
package com.example.flutter_tuner_sdk

import com.dorrerix.flutter.sdk.flutter_sdk_base.PigeonPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import tuner.RecordApi
import tuner.RecordController
import tuner.TunerApiSetup
import tuner.TunerController

/** The flutter_tuner_sdk plugin: TunerApi and RecordApi on their controllers, which get the activity. */
class FlutterTunerSdkPlugin : PigeonPlugin() {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val tuner = TunerController(binding.binaryMessenger)
        val record = RecordController().apply { messenger = binding.binaryMessenger }
        TunerApiSetup.setup(binding.binaryMessenger, tuner)
        RecordApi.setup(binding.binaryMessenger, record)
        // Kept so detach can reach both controllers.
        apis = listOf(tuner, record)
    }

    /**
     * The controllers are destroyed before their handlers are unset with null. The list is cleared
     * so a later attach starts fresh.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        apis.forEach { it.onDestroy() }
        TunerApiSetup.setup(binding.binaryMessenger, null)
        RecordApi.setup(binding.binaryMessenger, null)
        apis = emptyList()
    }
}
