package com.example.flutter_tuner_sdk

import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import tuner.RecordApi
import tuner.RecordController
import tuner.TunerApiSetup
import tuner.TunerController

/** The flutter_tuner_sdk plugin: TunerApi and RecordApi on their controllers, which get the activity. */
class FlutterTunerSdkPlugin : FlutterPlugin, ActivityAware {
    private var controllers = listOf<BasePigeon>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val tuner = TunerController(binding.binaryMessenger)
        val record = RecordController().apply { listener = binding.binaryMessenger }
        TunerApiSetup.setup(binding.binaryMessenger, tuner)
        RecordApi.setup(binding.binaryMessenger, record)
        controllers = listOf(tuner, record)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        controllers.forEach { it.onDestroy() }
        TunerApiSetup.setup(binding.binaryMessenger, null)
        RecordApi.setup(binding.binaryMessenger, null)
        controllers = emptyList()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) = controllers.forEach { it.onAttachedToActivity(binding) }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onDetachedFromActivity() = controllers.forEach { it.onDetachedFromActivity() }
}
