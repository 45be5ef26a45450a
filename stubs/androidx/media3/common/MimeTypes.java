// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.common;

public final class MimeTypes {
    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String VIDEO_MP2T = "video/mp2t";
    public static final String VIDEO_MP4 = "video/mp4";

    private MimeTypes() {
    }
}
