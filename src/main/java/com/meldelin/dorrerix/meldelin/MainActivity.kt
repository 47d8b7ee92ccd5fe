package com.meldelin.dorrerix.meldelin

import app.webview.WebViewPlugin
import com.dorrerix.flutter.sdk.flutter_sdk_base.FlutterSdkBasePlugin
import com.dorrerix.flutter.sdk.flutter_sdk_uploader.FlutterSdkUploaderPlugin
import io.flutter.embedding.android.FlutterActivity
import plugin.justaudio.JustAudioPlugin
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter host screen. It registers every plugin on the engine, as Flutter's generated
 * registrant would.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(FlutterSdkBasePlugin())
        flutterEngine.plugins.add(WebViewPlugin())
        flutterEngine.plugins.add(FlutterSdkUploaderPlugin())
        flutterEngine.plugins.add(JustAudioPlugin())
    }
}
