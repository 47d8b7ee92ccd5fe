/*
 * Serves the photo picker API to Dart, with the plugin acting as its own implementation. It
 * registers itself on engine attach, clears the handlers on detach, and takes activity events
 * through BasePigeon. Each call runs the picker in the activity's lifecycleScope and replies with
 * its result.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_photopicker

import androidx.lifecycle.lifecycleScope
import app.pigeon.ApiErrorMapper.Reply
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import kotlinx.coroutines.launch
import media.PhotoPicker
import media.PhotoPickerArg

/** The flutter_sdk_photopicker plugin: PhotoPicker's gallery and camera entries for Dart. */
class FlutterSdkPhotopickerPlugin : BasePigeon(), FlutterPlugin, ActivityAware, PhotoPickerApi {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) = PhotoPickerApi.setUp(binding.binaryMessenger, this)

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) = PhotoPickerApi.setUp(binding.binaryMessenger, null)

    override fun pickFromGallery(reason: String, isCrop: Boolean, scale: Double, compress: Boolean, multiple: Boolean, result: Reply<List<String>>) {
        // With no attached activity, or an activity that is not a LifecycleOwner, the call returns
        // before launching.
        val activity = getActivity() ?: return
        getLifecycleOwner()?.lifecycleScope?.launch {
            // The coroutine is cancelled if the activity's lifecycle is destroyed first. scale is
            // narrowed to Float for PhotoPickerArg.
            result.reply(PhotoPicker.pickFromGalleryWithPermission(reason, activity, PhotoPickerArg(isCrop, scale.toFloat(), compress, multiple)))
        }
    }

    override fun pickFromCamera(reason: String, isCrop: Boolean, scale: Double, compress: Boolean, result: Reply<String>) {
        val activity = getActivity() ?: return
        getLifecycleOwner()?.lifecycleScope?.launch {
            result.reply(PhotoPicker.pickFromCameraWithPermission(reason, activity, PhotoPickerArg(isCrop, scale.toFloat(), compress)))
        }
    }
}
