// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    /** The device's decoders for the MIME type that meet the secure and tunneling requirements. */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws DecoderQueryException {
        // Each call queries the device afresh and returns a new modifiable list; Media3 caches the
        // answer per query and returns it unmodifiable.
        List<MediaCodecInfo> decoders = new ArrayList<>();
        try {
            for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    if (fits(capabilities, CodecCapabilities.FEATURE_SecurePlayback, secure)
                            && fits(capabilities, CodecCapabilities.FEATURE_TunneledPlayback, tunneling)) {
                        decoders.add(new MediaCodecInfo(info.getName(), info.isSoftwareOnly()));
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return decoders;
    }

    /** A needed feature must be supported; one not needed must not be required. */
    private static boolean fits(CodecCapabilities capabilities, String feature, boolean needed) {
        return needed ? capabilities.isFeatureSupported(feature) : !capabilities.isFeatureRequired(feature);
    }

    public static final class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query the device's decoders", cause);
        }
    }
}
