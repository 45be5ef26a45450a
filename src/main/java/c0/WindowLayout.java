/*
 * Plain holder for the display features that make up one window layout.
 */
package c0;

import androidx.window.extensions.layout.DisplayFeature;

import java.util.List;

/**
 * A window's layout as listeners receive it: its display features, in the device's order.
 */
public final class WindowLayout {
    public final List<DisplayFeature> displayFeatures;

    public WindowLayout(List<DisplayFeature> displayFeatures) {
        // The list is stored as given, without a copy; the translator always passes a fresh copy.
        this.displayFeatures = displayFeatures;
    }
}
