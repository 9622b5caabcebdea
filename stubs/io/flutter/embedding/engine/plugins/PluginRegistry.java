// Stand-in for the Flutter engine's plugin registry: attaches each plugin added to the engine.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
  public final List<FlutterPlugin> plugins = new ArrayList<>();
  private final FlutterPlugin.FlutterPluginBinding binding;

  public PluginRegistry(Context applicationContext, BinaryMessenger messenger) {
    binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, messenger);
  }

  /**
   * Duplicates attach again; Flutter skips them.
   */
  public void add(FlutterPlugin plugin) {
    plugins.add(plugin);
    plugin.onAttachedToEngine(binding);
  }
}
