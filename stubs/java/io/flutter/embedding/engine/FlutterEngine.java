/*
 * Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): an engine without Dart: its DartExecutor is the loopback messenger that plugins and
 * channels talk on, its plugin registry attaches plugins to it, its lifecycle channel reports the
 * app's state. destroy() detaches the plugins.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    private final Plugins plugins = new Plugins();

    public FlutterEngine(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    @NonNull
    public PluginRegistry getPlugins() {
        return plugins;
    }

    @NonNull
    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public void destroy() {
        plugins.removeAll();
    }

    private final class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> added = new LinkedHashMap<>();

        @Override
        public void add(@NonNull FlutterPlugin plugin) {
            if (added.containsKey(plugin.getClass())) return;
            added.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
        }

        @Override
        public boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass) {
            return added.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(@NonNull Class<? extends FlutterPlugin> pluginClass) {
            return added.get(pluginClass);
        }

        @Override
        public void removeAll() {
            for (FlutterPlugin plugin : added.values()) {
                plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            }
            added.clear();
        }
    }
}
