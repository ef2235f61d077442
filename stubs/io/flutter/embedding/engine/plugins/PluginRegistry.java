// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry (Flutter's engine is
// not served here).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);
}
