/*
 * Tells Flutter when the whole app process moves to the foreground or background. While the plugin
 * is attached to an activity, it observes ProcessLifecycleOwner: ON_START calls appDidBecomeActive
 * and ON_STOP calls appDidEnterBackground over the plugin's binary messenger, with empty reply
 * callbacks. Detaching removes the observer, so no events are sent after that.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_practice.pigeonsimpl

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import midi.pigeon.AppStatusFlutter
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon

/**
 * 应用状态变化实现类
 */
class AppStatusApiImpl(
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
) : BasePigeon(), LifecycleObserver {

    private val api = AppStatusFlutter(flutterPluginBinding.binaryMessenger)

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        super.onAttachedToActivity(binding)
        // The process lifecycle, not the activity's, is observed, so moving between the app's own
        // activities fires neither event.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onDetachedFromActivity() {
        super.onDetachedFromActivity()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        api.appDidBecomeActive { }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        api.appDidEnterBackground { }
    }

}
