/*
 * Ties the player handler to a Flutter engine's lifetime. On attach, it builds an ExoPlayerHandler
 * from the binding's application context, messenger and texture registry, and installs it on the
 * "exo_player" channel. On detach, it disposes all players, removes the handler from the channel
 * and drops both references. Thanks to the null checks, a second detach, or one without an attach,
 * does nothing.
 */
package com.velrerix.tv;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

public final class ExoPlayerPlugin implements FlutterPlugin {
    private ExoPlayerHandler handler;
    private MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        TextureRegistry textureRegistry = binding.getTextureRegistry();
        this.handler = new ExoPlayerHandler(context, binaryMessenger, textureRegistry);
        this.methodChannel = new MethodChannel(binaryMessenger, "exo_player");
        methodChannel.setMethodCallHandler(this.handler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        ExoPlayerHandler exoPlayerHandler = this.handler;
        if (exoPlayerHandler != null) {
            exoPlayerHandler.releaseAll();
        }
        MethodChannel methodChannel = this.methodChannel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        this.methodChannel = null;
        this.handler = null;
    }
}
