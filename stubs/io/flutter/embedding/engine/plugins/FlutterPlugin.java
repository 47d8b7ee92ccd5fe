// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.FlutterPlugin and its
// binding: the application context, the engine, its messenger and the Flutter asset lookup.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  class FlutterPluginBinding {
    private final Context applicationContext;
    private final FlutterEngine flutterEngine;
    private final FlutterAssets flutterAssets =
        assetName -> "flutter_assets/" + assetName;

    public FlutterPluginBinding(Context applicationContext, FlutterEngine flutterEngine) {
      this.applicationContext = applicationContext;
      this.flutterEngine = flutterEngine;
    }

    public Context getApplicationContext() {
      return applicationContext;
    }

    public FlutterEngine getFlutterEngine() {
      return flutterEngine;
    }

    public BinaryMessenger getBinaryMessenger() {
      return flutterEngine.getDartExecutor();
    }

    public FlutterAssets getFlutterAssets() {
      return flutterAssets;
    }
  }

  /** Maps a Flutter asset name to its path among the APK's assets. */
  interface FlutterAssets {
    /**
     * The embedding's FlutterAssets also has an overload that takes a package name.
     */
    String getAssetFilePathByName(String assetFileName);
  }
}
