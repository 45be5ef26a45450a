// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.upstream;

import android.content.Context;

/** Estimates bandwidth; the stand-in measures nothing. */
public final class DefaultBandwidthMeter {
    public final Context context;

    private DefaultBandwidthMeter(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter(context);
        }
    }
}
