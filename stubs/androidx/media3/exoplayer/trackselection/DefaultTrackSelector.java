// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

/** Chooses tracks; the stand-in has none to choose. */
public final class DefaultTrackSelector {
    public DefaultTrackSelector(Context context) {
    }
}
