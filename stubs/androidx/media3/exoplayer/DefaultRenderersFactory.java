// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

/** Which decoders the renderers would use; the stand-in keeps the choice and renders nothing. */
public final class DefaultRenderersFactory {
    public final Context context;
    public MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;
    public boolean enableDecoderFallback;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
        return this;
    }

    public DefaultRenderersFactory setEnableDecoderFallback(boolean enableDecoderFallback) {
        this.enableDecoderFallback = enableDecoderFallback;
        return this;
    }
}
