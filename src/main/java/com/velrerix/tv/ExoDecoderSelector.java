/*
 * Supplies ExoPlayer's decoder lookup by passing each query's MIME type, secure flag and tunneling
 * flag to ExoPlayerInstance.queryDecoderInfos, and returns its result or lets its exception
 * propagate.
 */
package com.velrerix.tv;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.List;

public final class ExoDecoderSelector implements MediaCodecSelector {
    @Override
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        return ExoPlayerInstance.queryDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
