// Stand-in for Flutter's embedding, a host not served here; no codec, no Dart VM.
package io.flutter.plugin.common;

/** One side of the engine's messenger: what it sends reaches the other side's handlers. */
public interface BinaryMessenger {
    /**
     * Messages pass as Java objects here, while Flutter's messenger sends encoded ByteBuffer
     * bytes.
     */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets, or with null clears, this side's handler for the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
