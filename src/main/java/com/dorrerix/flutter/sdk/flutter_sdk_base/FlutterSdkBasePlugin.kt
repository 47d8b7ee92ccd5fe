/*
 * Registers this plugin's host APIs on the engine's messenger and lists the implementations that
 * PigeonPlugin forwards activity events to. setUp does both jobs. Given a binding, it creates one
 * implementation per API; given null, it passes null to every API's setUp and leaves the list
 * empty. Engine attach also installs the pigeon bridge, and engine detach destroys the current
 * implementations before clearing them.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_base

import app.flutter.pigeon.AnalyticsPigeonImpl
import app.flutter.pigeon.AudioPlayerImpl
import app.flutter.pigeon.CachePigeonImpl
import app.flutter.pigeon.CommonPigeonImpl
import app.flutter.pigeon.DeviceCheckPigeonImpl
import app.flutter.pigeon.DeviceInfoPigeonImpl
import app.flutter.pigeon.PigeonBridgeHolder
import app.flutter.pigeon.SecurityPigeonImpl
import app.flutter.pigeon.StoragePigeonImpl
import app.flutter.pigeon.UserLogPigeonImpl
import app.pigeon.AnalyticsPigeonUtils
import app.pigeon.ApiErrorMapper
import app.pigeon.AudioHostApiSetup
import app.pigeon.DeviceApiHelper
import app.pigeon.DeviceCheck
import app.pigeon.FileLinkerApiHelper
import app.pigeon.SecurityHostApiSetup
import app.pigeon.StorePigeonUtils
import app.pigeon.UserLogApiHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

/**
 * The flutter_sdk_base plugin: sets up each of its host APIs with its implementation, and hands
 * them the activity the engine is attached to.
 */
class FlutterSdkBasePlugin : PigeonPlugin() {

    private fun setUp(messenger: BinaryMessenger, binding: FlutterPlugin.FlutterPluginBinding?) {
        // Each implementation exists only when binding is non-null, so the same code both
        // registers and clears the handlers.
        val common = binding?.let { CommonPigeonImpl(it) }
        val storage = binding?.let { StoragePigeonImpl() }
        val deviceInfo = binding?.let { DeviceInfoPigeonImpl() }
        val userLog = binding?.let { UserLogPigeonImpl() }
        val cache = binding?.let { CachePigeonImpl() }
        val analytics = binding?.let { AnalyticsPigeonImpl() }
        val security = binding?.let { SecurityPigeonImpl() }
        val audio = binding?.let { AudioPlayerImpl() }
        ApiErrorMapper.CommonApi.setUp(messenger, common)
        StorePigeonUtils.ValueApi.setUp(messenger, storage)
        DeviceApiHelper.DeviceApi.setUp(messenger, deviceInfo)
        // The device-check implementation is built inline and is not put in apis, so it gets no
        // activity events or onDestroy.
        DeviceCheck.DeviceCheckApi.setUp(messenger, binding?.let { DeviceCheckPigeonImpl(it.applicationContext) })
        UserLogApiHelper.UserLogApi.setUp(messenger, userLog)
        FileLinkerApiHelper.Callback.setUp(messenger, cache)
        AnalyticsPigeonUtils.FlutterApi.setUp(messenger, analytics)
        SecurityHostApiSetup.setUp(messenger, security)
        AudioHostApiSetup.setUpAudioHostApi(messenger, audio)
        apis = listOfNotNull(common, storage, deviceInfo, userLog, cache, analytics, security, audio)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setUp(binding.binaryMessenger, binding)
        PigeonBridgeHolder.installBridge(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Runs before setUp(null), which replaces apis with an empty list; in the other order
        // nothing would be destroyed.
        apis.forEach { it.onDestroy() }
        setUp(binding.binaryMessenger, null)
    }
}
