// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.mediacodec;

/** One of the device's decoders. */
public final class MediaCodecInfo {
    public final String name;
    public final boolean softwareOnly;

    public MediaCodecInfo(String name, boolean softwareOnly) {
        this.name = name;
        this.softwareOnly = softwareOnly;
    }
}
