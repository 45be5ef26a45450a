/*
 * Stands in for the Dart side in tests: it sends method calls on the "exo_player" channel and
 * subscribes to a player's event channel. Every answer is captured in a one-element array that is
 * read right after the send returns. So only a reply delivered synchronously during the call is
 * seen; anything later leaves the result null. idle advances Robolectric's paused main looper so
 * that timed player work actually runs.
 */
package com.velrerix.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Plays Dart's part over the engine's messenger: "exo_player" calls and each player's events. */
final class Dart {
    /**
     * The marker call returns when the handler answers notImplemented, which lets tests tell that
     * case apart from a null success.
     */
    static final String NOT_IMPLEMENTED = "not implemented";

    final BinaryMessenger messenger;
    private final MethodChannel channel;

    Dart(BinaryMessenger messenger) {
        this.messenger = messenger;
        this.channel = new MethodChannel(messenger, "exo_player");
    }

    /** The answer: the success value, "CODE: message" for an error, or NOT_IMPLEMENTED. */
    Object call(String method, Map<String, ?> arguments) {
        // A one-element array is used because the anonymous Result cannot assign to a local
        // variable.
        Object[] answer = new Object[1];
        channel.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }

    /** Starts or stops listening to a player's events; the answer is null when nothing handles them. */
    Object stream(String action, long textureId, Consumer<Object> onEvent) {
        // The channel name is per texture; for example, id 3 gives "exo_player_events_3".
        String name = "exo_player_events_" + textureId;
        // Each incoming event message is treated as a list and only its first element is passed
        // on.
        messenger.setMessageHandler(name, (event, reply) -> onEvent.accept(((List<?>) event).get(0)));
        Object[] answer = new Object[1];
        // The action, such as "listen" or "cancel", goes as a MethodCall with no arguments. The
        // reply stays null when no handler answers during the send.
        messenger.send(name, new MethodCall(action, null), reply -> answer[0] = reply);
        return answer[0];
    }

    /** Runs the main looper for that much of its clock. */
    static void idle(long ms) {
        // idleFor moves the looper's clock forward by ms and runs every task that falls due, so
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
