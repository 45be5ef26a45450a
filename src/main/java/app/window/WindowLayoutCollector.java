/*
 * Holds one context's latest translated layout and that context's listeners. update translates
 * WindowLayoutInfo with WindowLayoutTranslator and pushes the result to each listener in insertion
 * order. addListener first replays the stored layout to the new listener. Both methods run under
 * the same lock, so a listener added around an update still receives the newest layout, either by
 * push or by replay.
 */
package app.window;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import c0.WindowLayoutListener;
import c0.WindowLayout;

import A.ObjectConsumer;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Translates layout info for one context and passes it to every listener; the last
 * translated layout is replayed to listeners added later.
 */
public final class WindowLayoutCollector implements ObjectConsumer, Consumer {
    /**
     * Stays null until the first update; while it is null, addListener skips the replay.
     */
    public WindowLayout lastLayout;
    public final Context context;
    public final ReentrantLock lock;
    /**
     * The LinkedHashSet keeps insertion order and ignores a repeated add, but a repeated add still
     * triggers a replay, because addListener replays before adding.
     */
    public final LinkedHashSet<WindowLayoutListener> listeners;

    public WindowLayoutCollector(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
        this.listeners = new LinkedHashSet<>();
    }

    public final void update(WindowLayoutInfo value) {
        this.lock.lock();
        try {
            this.lastLayout = WindowLayoutTranslator.translate(this.context, value);
            for (WindowLayoutListener listener : this.listeners) {
                listener.accept(this.lastLayout);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Entry point when the collector itself is registered as a consumer; anything other than a
     * WindowLayoutInfo fails the cast with ClassCastException.
     */
    @Override
    public final void accept(Object value) {
        update((WindowLayoutInfo) value);
    }

    public final void addListener(WindowLayoutListener listener) {
        this.lock.lock();
        try {
            WindowLayout last = this.lastLayout;
            if (last != null) {
                listener.accept(last);
            }
            this.listeners.add(listener);
        } finally {
            this.lock.unlock();
        }
    }
}
