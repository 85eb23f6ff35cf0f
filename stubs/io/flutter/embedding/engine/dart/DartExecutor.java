// Stand-in for Flutter's DartExecutor (not served): the engine's messenger, with no byte encoding.
// Channels register their handlers by name; the Dart side (an example or a test) delivers a call
// with dartCall and reads the recorded reply; calls that native code invokes are recorded in sent.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new TreeMap<>();
    public final List<String> sent = new ArrayList<>();
    public final List<MethodCall> sentCalls = new ArrayList<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        sent.add(channel);
        sentCalls.add(call);
    }

    public List<String> getChannels() {
        return new ArrayList<>(handlers.keySet());
    }

    /** The Dart side's call on a channel: the handler's reply is recorded in the returned Reply. */
    public Reply dartCall(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    public static class Reply implements MethodChannel.Result {
        public boolean done;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            return !done ? "(no reply)" : notImplemented ? "notImplemented"
                    : errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
        }
    }
}
