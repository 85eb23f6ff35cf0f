// Stand-in for Flutter's PluginRegistry (not served): add attaches the plugin to the engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
