// Stand-in for Flutter's BinaryMessenger (not served): messages travel as MethodCalls, with no
// byte encoding.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
