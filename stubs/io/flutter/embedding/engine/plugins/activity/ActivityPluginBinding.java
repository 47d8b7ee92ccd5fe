// Stand-in for the Flutter embedding's ActivityPluginBinding: the attached activity, its
// lifecycle, and the listeners that its permission and activity results reach.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.List;

public class ActivityPluginBinding {
  private final Activity activity;
  private final Object lifecycle;
  /**
   * Listeners are kept in lists, so one added twice is called twice and one removal leaves a copy;
   * the embedding keeps them in sets.
   */
  private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
  private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();

  public ActivityPluginBinding(Activity activity, Object lifecycle) {
    this.activity = activity;
    this.lifecycle = lifecycle;
  }

  public Activity getActivity() {
    return activity;
  }

  /** The activity's androidx Lifecycle, typed Object as in the embedding. */
  public Object getLifecycle() {
    return lifecycle;
  }

  public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    permissionListeners.add(listener);
  }

  public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    permissionListeners.remove(listener);
  }

  public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
    resultListeners.add(listener);
  }

  public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
    resultListeners.remove(listener);
  }

  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean handled = false;
    for (PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
      handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
    }
    return handled;
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = false;
    for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(resultListeners)) {
      handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
    }
    return handled;
  }
}
