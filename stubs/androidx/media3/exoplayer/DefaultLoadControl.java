// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer;

/** How much media to buffer; the stand-in checks and keeps the values as Media3 does, and buffers nothing. */
public final class DefaultLoadControl {
    public int minBufferMs = 50_000;
    public int maxBufferMs = 50_000;
    public int bufferForPlaybackMs = 2_500;
    public int bufferForPlaybackAfterRebufferMs = 5_000;

    public static final class Builder {
        private final DefaultLoadControl loadControl = new DefaultLoadControl();

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            if (bufferForPlaybackMs < 0 || bufferForPlaybackAfterRebufferMs < 0 || minBufferMs < bufferForPlaybackMs
                    || minBufferMs < bufferForPlaybackAfterRebufferMs || maxBufferMs < minBufferMs) {
                throw new IllegalArgumentException("buffer durations out of order");
            }
            loadControl.minBufferMs = minBufferMs;
            loadControl.maxBufferMs = maxBufferMs;
            loadControl.bufferForPlaybackMs = bufferForPlaybackMs;
            loadControl.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        /**
         * Media3 lets build run only once; here every call returns the same instance, which later
         * setBufferDurationsMs calls still change.
         */
        public DefaultLoadControl build() {
            return loadControl;
        }
    }
}
