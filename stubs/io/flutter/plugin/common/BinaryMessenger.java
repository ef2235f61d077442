// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (Flutter's engine is not served
// here). With no Dart side and no codec, it carries method calls and their results as objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);
}
