// Stand-in for the Flutter engine: its Dart side and its plugins, without a renderer.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PluginRegistry plugins;

  public FlutterEngine(Context context) {
    plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }
}
