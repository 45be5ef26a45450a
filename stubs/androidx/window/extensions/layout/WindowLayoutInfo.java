// Stand-in for the device's window extensions, not served here.
package androidx.window.extensions.layout;

import java.util.List;

/** The display features that a window has at one moment. */
public final class WindowLayoutInfo {
    private final List<DisplayFeature> displayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return displayFeatures;
    }
}
