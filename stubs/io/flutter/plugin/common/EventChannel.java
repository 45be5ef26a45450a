// Stand-in for Flutter's embedding, a host not served here; no codec, no Dart VM.
package io.flutter.plugin.common;

import java.util.Collections;

/**
 * The other side starts and stops the stream with a "listen" or "cancel" call; each event goes
 * back to it as [event].
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, event -> messenger.send(name, Collections.singletonList(event), null));
            } else {
                // Every call but listen lands here; Flutter cancels only on cancel.
                handler.onCancel(call.arguments);
            }
            reply.reply(Collections.singletonList(null));
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Flutter's sink also has error and endOfStream; this one offers only success.
     */
    public interface EventSink {
        void success(Object event);
    }
}
