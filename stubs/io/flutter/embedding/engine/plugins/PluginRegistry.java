// Stand-in for Flutter's embedding, a host not served here; no codec, no Dart VM.
package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.List;

/** The engine's plugins: each is attached when added and detached when the engine goes. */
public final class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // A repeated plugin is attached again here; Flutter ignores a plugin whose class is
        // already registered.
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
