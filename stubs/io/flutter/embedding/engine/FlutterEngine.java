// Stand-in for Flutter's FlutterEngine (not served): it holds the messenger that the Dart side
// talks through and the platform views, and attaches each added plugin to them.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                platformViewsController.getRegistry());
    }

    private final PluginRegistry plugins = new PluginRegistry() {
        private final Map<Class<?>, FlutterPlugin> added = new HashMap<>();

        @Override
        public void add(FlutterPlugin plugin) {
            added.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return added.get(pluginClass);
        }
    };

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
