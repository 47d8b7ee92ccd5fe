// Stand-in for the Flutter engine's plugin registry (io.flutter.embedding.engine.plugins
// .PluginRegistry with its connection registry): attaches each added plugin to the engine, and
// ActivityAware plugins to the activity while one is attached.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginRegistry {
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private ActivityPluginBinding activityBinding;

  public PluginRegistry(Context applicationContext, FlutterEngine engine) {
    pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, engine);
  }

  public void add(FlutterPlugin plugin) {
    // A plugin whose class is already present is skipped silently, whereas the embedding logs a
    // warning first.
    if (has(plugin.getClass())) return;
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(pluginBinding);
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public boolean has(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }

  public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.get(pluginClass);
  }

  public void remove(Class<? extends FlutterPlugin> pluginClass) {
    FlutterPlugin plugin = plugins.remove(pluginClass);
    if (plugin == null) return;
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onDetachedFromActivity();
    }
    plugin.onDetachedFromEngine(pluginBinding);
  }

  public void removeAll() {
    for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
      remove(pluginClass);
    }
  }

  public void attachToActivity(Activity activity, Object lifecycle) {
    detachFromActivity();
    activityBinding = new ActivityPluginBinding(activity, lifecycle);
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  /**
   * ActivityAware plugins only ever get onDetachedFromActivity here and never the ForConfigChanges
   * pair, which the embedding calls when the activity is recreated for a configuration change.
   */
  public void detachFromActivity() {
    if (activityBinding == null) return;
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
    }
    activityBinding = null;
  }

  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    return activityBinding != null
        && activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
  }
}
