/*
 * Converts the device's layout info into the WindowLayout that listeners receive, keeping every
 * display feature in the device's order.
 */
package app.window;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import c0.WindowLayout;

import java.util.ArrayList;

/**
 * Translates the device's layout info into the layout that listeners receive.
 */
public final class WindowLayoutTranslator {
    /**
     * Private constructor, so the class is used only through its static method.
     */
    private WindowLayoutTranslator() {
    }

    public static WindowLayout translate(Context context, WindowLayoutInfo info) {
        // The copy into a new ArrayList means later additions or removals in the device's list do
        // not change the layout already handed out.
        return new WindowLayout(new ArrayList<>(info.getDisplayFeatures()));
    }
}
