// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

/** Which decoders the renderers would use; the stand-in keeps the choice and renders nothing. */
public final class DefaultRenderersFactory {
    public MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;

    /**
     * The context is dropped, where Media3 keeps it to build its renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
        return this;
    }

    /** With no decoders in use, there is nothing to fall back from. */
    public DefaultRenderersFactory setEnableDecoderFallback(boolean enableDecoderFallback) {
        return this;
    }
}
