// Stand-in for Flutter's PluginRegistry (not served): add attaches the plugin to the engine, get
// returns the added plugin of a class.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
