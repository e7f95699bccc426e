/* Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): the plugins added to an engine. */
package io.flutter.embedding.engine.plugins;

import androidx.annotation.NonNull;

public interface PluginRegistry {

    void add(@NonNull FlutterPlugin plugin);

    boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(@NonNull Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
