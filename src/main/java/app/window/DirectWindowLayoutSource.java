/*
 * Tracks window layout listeners per context, so that all listeners of one context share a single
 * WindowLayoutCollector. The collector is registered with the WindowLayoutComponent only when the
 * first listener for its context arrives. Two maps, both guarded by one lock, let removeListener
 * go from a listener to its context and then to its collector. When the last listener for a
 * context leaves, the collector is dropped from the map and unregistered from the component.
 */
package app.window;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import c0.WindowLayoutListener;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.layout.WindowLayoutSource;

/**
 * Keeps one collector per context and registers it directly with the layout component.
 */
public final class DirectWindowLayoutSource implements WindowLayoutSource {
    public final WindowLayoutComponent component;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * A context key is present only while its collector still has listeners; the entry is created
     * once, on the context's first listener.
     */
    public final LinkedHashMap<Context, WindowLayoutCollector> collectorsByContext = new LinkedHashMap<>();
    /**
     * Reverse lookup needed by removeListener, which receives only the listener.
     */
    public final LinkedHashMap<WindowLayoutListener, Context> contextsByListener = new LinkedHashMap<>();

    public DirectWindowLayoutSource(WindowLayoutComponent component) {
        this.component = component;
    }

    @Override
    public final void addListener(Context context, java.util.concurrent.Executor executor, WindowLayoutListener listener) {
        lock.lock();
        try {
            WindowLayoutCollector collector = collectorsByContext.get(context);
            // An existing collector replays its last layout to the new listener, so no second
            // registration with the component is needed.
            if (collector != null) {
                collector.addListener(listener);
                contextsByListener.put(listener, context);
            } else {
                WindowLayoutCollector newCollector = new WindowLayoutCollector(context);
                collectorsByContext.put(context, newCollector);
                contextsByListener.put(listener, context);
                newCollector.addListener(listener);
                // Registration comes after the collector is mapped and holds the listener, so any
                // layout the component delivers reaches that listener.
                component.addWindowLayoutInfoListener(context, newCollector);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void removeListener(WindowLayoutListener listener) {
        lock.lock();
        try {
            Context context = contextsByListener.get(listener);
            // A listener that is unknown or already removed returns without changing anything.
            if (context == null) return;
            WindowLayoutCollector collector = collectorsByContext.get(context);
            if (collector == null) return;
            // The collector's own lock guards its listener set against a concurrent update or
            // addListener.
            collector.lock.lock();
            try {
                collector.listeners.remove(listener);
            } finally {
                collector.lock.unlock();
            }
            contextsByListener.remove(listener);
            // Only removing the last listener unregisters the collector; earlier removals leave it
            // receiving layouts.
            if (collector.listeners.isEmpty()) {
                collectorsByContext.remove(context);
                component.removeWindowLayoutInfoListener(collector);
            }
        } finally {
            lock.unlock();
        }
    }
}
