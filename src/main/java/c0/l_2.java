package c0;

import androidx.window.extensions.layout.DisplayFeature;

import java.util.List;

/**
 * A window's layout as listeners receive it: its display features, in the device's order.
 */
public final class l_2 {
    public final List<DisplayFeature> a;

    public l_2(List<DisplayFeature> a) {
        this.a = a;
    }
}
