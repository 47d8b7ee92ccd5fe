// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine: the messenger, the
// plugin registry and the engine lifecycle listeners; no Dart VM runs.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import java.util.LinkedHashSet;
import java.util.Set;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PluginRegistry plugins;
  private final Set<EngineLifecycleListener> listeners = new LinkedHashSet<>();

  /**
   * Unlike the engine's constructor, this one registers no generated plugins, so each arrives only
   * through getPlugins().add.
   */
  public FlutterEngine(Context context) {
    plugins = new PluginRegistry(context.getApplicationContext(), this);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  public void addEngineLifecycleListener(EngineLifecycleListener listener) {
    listeners.add(listener);
  }

  public void removeEngineLifecycleListener(EngineLifecycleListener listener) {
    listeners.remove(listener);
  }

  public void destroy() {
    for (EngineLifecycleListener listener : new LinkedHashSet<>(listeners)) {
      listener.onEngineWillDestroy();
    }
    plugins.removeAll();
  }

  public interface EngineLifecycleListener {
    void onPreEngineRestart();

    void onEngineWillDestroy();
  }
}
