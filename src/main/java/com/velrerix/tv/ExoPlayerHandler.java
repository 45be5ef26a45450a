/*
 * Dispatches Flutter method-channel calls to player instances keyed by texture id. initialize
 * either reinitializes a registered player or creates one on a new surface texture, and it returns
 * the id. Every other call needs that id and answers NO_ID without it; an id with no registered
 * player still gets success, but nothing is done. dispose and releaseAll take players out of the
 * map and dispose them.
 */
package com.velrerix.tv;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExoPlayerHandler implements MethodChannel.MethodCallHandler {
    private final Context context;
    private final BinaryMessenger messenger;
    private final TextureRegistry textureRegistry;
    /**
     * Keyed by the surface texture id, which is also the value initialize returns to Dart;
     * insertion order is kept, and releaseAll disposes players in that order.
     */
    private final Map<Long, ExoPlayerInstance> players = new LinkedHashMap<>();

    public ExoPlayerHandler(Context context, BinaryMessenger messenger, TextureRegistry textureRegistry) {
        this.context = context;
        this.messenger = messenger;
        this.textureRegistry = textureRegistry;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // A null method name is answered as not implemented before the switch, because switching
        // on a null String would throw.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "initialize":
                try {
                    Long existingId = ExoPlayerPluginKt.argLong(call, "textureId");
                    ExoPlayerInstance player;
                    // A supplied id that is still registered reuses that player and its texture. A
                    // missing or unknown id falls through to creating a new texture, and the
                    // caller gets the new id back instead.
                    if (existingId != null && players.containsKey(existingId)) {
                        player = players.get(existingId);
                        Boolean isLive = call.argument("isLive");
                        boolean live = isLive != null ? isLive.booleanValue() : false;
                        Integer bufferSecs = call.argument("bufferSecs");
                        // Missing arguments default to not live, 20 seconds of buffer and slow
                        // mode off. For example, {"isLive": true} alone initializes with true, 20
                        // and false.
                        int buffer = bufferSecs != null ? bufferSecs.intValue() : 20;
                        Boolean slowMode = call.argument("slowMode");
                        player.initialize(live, buffer, slowMode != null ? slowMode.booleanValue() : false);
                        result.success(existingId);
                    } else {
                        TextureRegistry.SurfaceTextureEntry entry = textureRegistry.createSurfaceTexture();
                        long textureId = entry.id();
                        player = new ExoPlayerInstance(context, messenger, entry, textureId);
                        Boolean isLive = call.argument("isLive");
                        boolean live = isLive != null ? isLive.booleanValue() : false;
                        Integer bufferSecs = call.argument("bufferSecs");
                        int buffer = bufferSecs != null ? bufferSecs.intValue() : 20;
                        Boolean slowMode = call.argument("slowMode");
                        player.initialize(live, buffer, slowMode != null ? slowMode.booleanValue() : false);
                        // The player is stored only after initialize returns, so an initialize
                        // that throws leaves nothing in the map and is reported as INIT_FAILED.
                        players.put(textureId, player);
                        result.success(textureId);
                    }
                } catch (Throwable e) {
                    // Any throwable becomes INIT_FAILED; the fallback text is used only when the
                    // throwable carries no message.
                    String message = e.getMessage();
                    result.error("INIT_FAILED", message != null ? message : "No se pudo crear la textura", null);
                }
                break;
            case "open":
                Long textureId = ExoPlayerPluginKt.argLong(call, "textureId");
                if (textureId != null) {
                    String url = call.argument("url");
                    // The url check comes before the player lookup, so a missing url yields NO_URL
                    // even for an id that is not registered.
                    if (url == null) {
                        result.error("NO_URL", "URL requerida", null);
                    } else {
                        ExoPlayerInstance openPlayer = players.get(textureId);
                        if (openPlayer != null) {
                            Boolean isLive = call.argument("isLive");
                            openPlayer.openStream(url, isLive != null ? isLive.booleanValue() : false);
                        }
                        // Success is reported whether or not a player exists for the id.
                        result.success(null);
                    }
                } else {
                    result.error("NO_ID", "textureId requerido", null);
                }
                break;
            case "play":
                Long playId = ExoPlayerPluginKt.argLong(call, "textureId");
                if (playId != null) {
                    ExoPlayerInstance p = players.get(playId);
                    if (p != null) {
                        p.play();
                    }
                    result.success(null);
                } else {
                    result.error("NO_ID", "textureId requerido", null);
                }
                break;
            case "pause":
                Long pauseId = ExoPlayerPluginKt.argLong(call, "textureId");
                if (pauseId != null) {
                    ExoPlayerInstance p = players.get(pauseId);
                    if (p != null) {
                        p.pause();
                    }
                    result.success(null);
                } else {
                    result.error("NO_ID", "textureId requerido", null);
                }
                break;
            case "seekTo":
                Long seekId = ExoPlayerPluginKt.argLong(call, "textureId");
                if (seekId != null) {
                    ExoPlayerInstance p = players.get(seekId);
                    if (p != null) {
                        Integer num = call.argument("positionMs");
                        // A missing position seeks to 0 ms.
                        p.seekTo(num != null ? num.intValue() : 0);
                    }
                    result.success(null);
                } else {
                    result.error("NO_ID", "textureId requerido", null);
                }
                break;
            case "seekToLiveEdge":
                Long liveId = ExoPlayerPluginKt.argLong(call, "textureId");
                if (liveId != null) {
                    ExoPlayerInstance p = players.get(liveId);
                    if (p != null) {
                        p.seekToLiveEdge();
                    }
                    result.success(null);
                } else {
                    result.error("NO_ID", "textureId requerido", null);
                }
                break;
            case "dispose":
                Long disposeId = ExoPlayerPluginKt.argLong(call, "textureId");
                if (disposeId != null) {
                    // The player leaves the map before dispose, so later calls with this id find
                    // nothing, and a repeated dispose just reports success.
                    ExoPlayerInstance p = players.remove(disposeId);
                    if (p != null) {
                        p.dispose();
                    }
                    result.success(null);
                } else {
                    result.error("NO_ID", "textureId requerido", null);
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Disposes every registered player and then empties the map; the plugin calls this on detach
     * so that no player outlives its engine binding.
     */
    public final void releaseAll() {
        for (ExoPlayerInstance exoPlayerInstance : players.values()) {
            exoPlayerInstance.dispose();
        }
        players.clear();
    }
}
