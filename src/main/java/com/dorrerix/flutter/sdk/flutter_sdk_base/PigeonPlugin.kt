/*
 * Base for plugins whose host API implementations are BasePigeon objects. Each activity event is
 * forwarded to every object in apis, which subclasses fill in onAttachedToEngine. Config-change
 * detach and reattach are treated as plain detach and attach.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_base

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/** A plugin whose host API implementations ([apis]) get the activity the engine is attached to. */
abstract class PigeonPlugin : FlutterPlugin, ActivityAware {
    protected var apis = listOf<BasePigeon>()

    override fun onAttachedToActivity(binding: ActivityPluginBinding) = apis.forEach { it.onAttachedToActivity(binding) }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onDetachedFromActivity() = apis.forEach { it.onDetachedFromActivity() }
}
