package com.dorrerix.flutter.sdk.flutter_sdk_base;

import android.app.Activity;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Base of the host API implementations: holds the activity binding that their plugin hands on, so
 * each API reaches the attached activity and its lifecycle (null while none is attached).
 */
public class BasePigeon implements ActivityAware {
  private ActivityPluginBinding binding;

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    this.binding = binding;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A config-change detach is treated as a full detach: onDetach runs, and the activity is null
    // until reattached.
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    // Reattaching stores the new binding just as a first attach does.
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    binding = null;
    onDetach();
  }

  @Nullable
  public Activity getActivity() {
    return binding == null ? null : binding.getActivity();
  }

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    Activity activity = getActivity();
    // Null when no activity is attached or the activity isn't a LifecycleOwner.
    return activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
  }

  /** Called when the activity is detached. */
  public void onDetach() {}

  /** Called when the plugin leaves the engine: frees what the API holds. */
  public void onDestroy() {
    release();
  }

  public void release() {}
}
