// Stand-in for Flutter's embedding, a host not served here; no codec, no Dart VM.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngine {
    private final Messenger platform = new Messenger();
    private final Messenger dart = new Messenger();
    private final PluginRegistry plugins;
    private long nextTextureId;

    public FlutterEngine(Context context) {
        platform.peer = dart;
        dart.peer = platform;
        TextureRegistry textures = () -> new Texture(nextTextureId++);
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), platform, textures));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** The messenger that plugins are given. */
    public BinaryMessenger getDartExecutor() {
        return platform;
    }

    /** Dart's end of the messenger: what is sent here reaches the plugins' handlers. */
    public BinaryMessenger getDartMessenger() {
        return dart;
    }

    public void destroy() {
        // Only the plugins are detached; Flutter's destroy also shuts down the Dart side and the
        // renderer.
        plugins.removeAll();
    }

    private static final class Messenger implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        private Messenger peer;

        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            // Messages pass as objects and go straight to the peer's handler on the sending
            // thread; Flutter sends encoded ByteBuffers across threads.
            BinaryReply reply = callback != null ? callback : answer -> { };
            BinaryMessageHandler handler = peer.handlers.get(channel);
            // As in Flutter, a channel with no handler answers nothing.
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    private static final class Texture implements TextureRegistry.SurfaceTextureEntry {
        private final long id;
        private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

        Texture(long id) {
            this.id = id;
        }

        @Override
        public SurfaceTexture surfaceTexture() {
            return surfaceTexture;
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public void release() {
            surfaceTexture.release();
        }
    }
}
