/*
 * Flutter plugin that registers one lazily created CookieUrlHandler as the cookie API handler when
 * attached to an engine, and clears it on detach. Activity attach and detach go to that same
 * handler so it can launch intents.
 */
package app.webview

import app.api.CookieApiSetup
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class WebViewPlugin : FlutterPlugin, ActivityAware {
    /**
     * The engine setup and the activity callbacks share this lazy delegate, so both use one
     * instance.
     */
    private val delegate by lazy { CookieUrlHandler() }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        CookieApiSetup.setUp(flutterPluginBinding.binaryMessenger, delegate)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        CookieApiSetup.setUp(binding.binaryMessenger, null)
    }

    /**
     * Only onAttachedToActivity and onDetachedFromActivity reach the delegate; the config-change
     * callbacks do nothing.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) = delegate.onAttachedToActivity(binding)
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onDetachedFromActivity() = delegate.onDetachedFromActivity()
}
