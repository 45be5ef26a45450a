// Stand-in for the device's window extensions, not served here.
package androidx.window.extensions.layout;

import android.graphics.Rect;

/** A fold or hinge across the display. */
public final class FoldingFeature implements DisplayFeature {
    public static final int TYPE_FOLD = 1;
    public static final int STATE_HALF_OPENED = 2;

    private final Rect bounds;
    private final int type;
    private final int state;

    /**
     * Unlike the extensions' class, this stub has no getters and does not check the bounds.
     */
    public FoldingFeature(Rect bounds, int type, int state) {
        this.bounds = bounds;
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() {
        return "FoldingFeature{bounds=" + bounds.toShortString() + ", type=" + type + ", state=" + state + "}";
    }
}
