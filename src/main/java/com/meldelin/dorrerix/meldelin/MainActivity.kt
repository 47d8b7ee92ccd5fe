/*
 * Hosts the Flutter UI and adds each plugin to the engine by hand when the engine is configured.
 * It forwards permission and activity results to the permission manager and the photo picker,
 * which receive them from the activity and not from the plugin bindings.
 */
package com.meldelin.dorrerix.meldelin

import android.content.Intent
import app.permission.PermissionManager
import app.webview.WebViewPlugin
import com.dorrerix.flutter.sdk.flutter_sdk_base.FlutterSdkBasePlugin
import com.dorrerix.flutter.sdk.flutter_sdk_photopicker.FlutterSdkPhotopickerPlugin
import com.dorrerix.flutter.sdk.flutter_sdk_practice.FlutterSdkPracticePlugin
import com.dorrerix.flutter.sdk.flutter_sdk_uploader.FlutterSdkUploaderPlugin
import com.example.flutter_tuner_sdk.FlutterTunerSdkPlugin
import io.flutter.embedding.android.FlutterActivity
import midi.play.plugin.MidiPlayPlugin
import plugin.justaudio.JustAudioPlugin
import io.flutter.embedding.engine.FlutterEngine
import media.PhotoPicker

/**
 * The Flutter host screen. It registers every plugin on the engine, as Flutter's generated
 * registrant would, and hands the permission and activity results to those that wait for them.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Keeps the base activity's engine configuration, then adds the plugins one by one in this
        // order.
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(FlutterSdkBasePlugin())
        flutterEngine.plugins.add(WebViewPlugin())
        flutterEngine.plugins.add(FlutterSdkUploaderPlugin())
        flutterEngine.plugins.add(JustAudioPlugin())
        flutterEngine.plugins.add(MidiPlayPlugin())
        // Adding a plugin attaches it to the engine, so the tuner's APIs are set up on the
        // messenger at this point.
        flutterEngine.plugins.add(FlutterTunerSdkPlugin())
        flutterEngine.plugins.add(FlutterSdkPracticePlugin())
        flutterEngine.plugins.add(FlutterSdkPhotopickerPlugin())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each permission result reaches both the base class and PermissionManager.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result goes to both PermissionManager and PhotoPicker, whatever its
        // request code.
        PermissionManager.onActivityResult(this, requestCode, resultCode, data)
        PhotoPicker.onActivityResult(this, requestCode, resultCode, data)
    }
}
