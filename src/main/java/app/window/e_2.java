package app.window;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import c0.l_2;

import java.util.ArrayList;

/**
 * Translates the device's layout info into the layout that listeners receive.
 */
public final class e_2 {
    private e_2() {
    }

    public static l_2 b(Context context, WindowLayoutInfo info) {
        return new l_2(new ArrayList<>(info.getDisplayFeatures()));
    }
}
