/*
 * Registers one UploadApiImpl as the uploader host API while attached to an engine, and forwards
 * activity attach and detach to it, config changes included. Between engine detach and the next
 * attach, api is null, so activity events are ignored.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_uploader

import app.uploader.UploaderHostSetup
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import upload.UploadApiImpl

/**
 * The flutter_sdk_uploader plugin: sets up UploaderHostApi with UploadApiImpl, which works on the
 * activity the engine is attached to.
 */
class FlutterSdkUploaderPlugin : FlutterPlugin, ActivityAware {
    private var api: UploadApiImpl? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        api = UploadApiImpl(binding.binaryMessenger).also { UploaderHostSetup.setUp(binding.binaryMessenger, it) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        UploaderHostSetup.setUp(binding.binaryMessenger, null)
        api = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // In Flutter's plugin lifecycle engine attach comes before activity attach, so api is
        // normally set by now.
        api?.onAttachedToActivity(binding)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onDetachedFromActivity() {
        api?.onDetachedFromActivity()
    }
}
