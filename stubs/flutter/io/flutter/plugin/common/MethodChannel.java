// Stand-in for the Flutter engine (io.flutter, com.idlefish.flutterboost), which cannot run here: method
// channels deliver calls that the app's Java/Kotlin side sends itself; a Flutter page shows its route as text.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class MethodChannel {
    private static final Map<String, MethodCallHandler> HANDLERS = new HashMap<>();
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        synchronized (HANDLERS) {
            if (handler == null) HANDLERS.remove(name);
            else HANDLERS.put(name, handler);
        }
    }

    /** Delivers a call on the channel named channelName to its handler, as the Flutter side would. */
    public static boolean dispatch(String channelName, MethodCall call, Result result) {
        MethodCallHandler handler;
        synchronized (HANDLERS) {
            handler = HANDLERS.get(channelName);
        }
        if (handler == null) return false;
        handler.onMethodCall(call, result);
        return true;
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
