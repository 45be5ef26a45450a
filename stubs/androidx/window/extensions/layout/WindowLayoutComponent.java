// Stand-in for the window extensions' WindowLayoutComponent: it plays the device, which keeps
// listeners per context and reports each context's layout to them (not served here).
package androidx.window.extensions.layout;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class WindowLayoutComponent {
    /** Each listener, of either Consumer kind, with the context it was registered for. */
    private final Map<Object, Context> listeners = new LinkedHashMap<>();
    private final Map<Context, WindowLayoutInfo> layouts = new LinkedHashMap<>();

    public void addWindowLayoutInfoListener(Activity activity, java.util.function.Consumer<WindowLayoutInfo> consumer) {
        register(activity, consumer);
    }

    public void removeWindowLayoutInfoListener(java.util.function.Consumer<WindowLayoutInfo> consumer) {
        listeners.remove(consumer);
    }

    public void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer) {
        register(context, consumer);
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        listeners.remove(consumer);
    }

    /** The device's part: the context's layout changes, and its listeners are told. */
    public void reportLayout(Context context, WindowLayoutInfo layout) {
        layouts.put(context, layout);
        for (Map.Entry<Object, Context> entry : new ArrayList<>(listeners.entrySet())) {
            if (entry.getValue() == context) {
                deliver(entry.getKey(), layout);
            }
        }
    }

    /** A new listener gets the context's current layout at once: empty until the device reports one. */
    private void register(Context context, Object listener) {
        listeners.put(listener, context);
        deliver(listener, layouts.getOrDefault(context, new WindowLayoutInfo(Collections.emptyList())));
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Object listener, WindowLayoutInfo layout) {
        if (listener instanceof Consumer) {
            ((Consumer<WindowLayoutInfo>) listener).accept(layout);
        } else {
            ((java.util.function.Consumer<WindowLayoutInfo>) listener).accept(layout);
        }
    }
}
