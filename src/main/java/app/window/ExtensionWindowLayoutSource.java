/*
 * Keeps the same one-collector-per-context scheme as the direct source, but subscribes through
 * ConsumerAdapter, and only for Activity contexts. The Subscription returned for each collector is
 * stored so that removeListener can undo it once the last listener leaves. A non-Activity context
 * gets a single empty WindowLayoutInfo when its collector is created and is never subscribed. Any
 * throwable from the adapter or from the reflective removal escapes unchanged through rethrow,
 * after the inner finally has released the lock.
 */
package app.window;

import kotlin.jvm.internal.Reflection;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import c0.WindowLayoutListener;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

import Y.ConsumerAdapter;

import Z.Subscription;

import app.layout.WindowLayoutSource;

/**
 * Keeps one collector per context. Activities are subscribed through the consumer adapter,
 * other contexts get an empty layout right away.
 */
public final class ExtensionWindowLayoutSource implements WindowLayoutSource {
    public final WindowLayoutComponent component;
    public final ConsumerAdapter adapter;
    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashMap<Context, WindowLayoutCollector> collectorsByContext = new LinkedHashMap<>();
    public final LinkedHashMap<WindowLayoutListener, Context> contextsByListener = new LinkedHashMap<>();
    /**
     * Holds entries only for collectors of Activity contexts; collectors of other contexts never
     * get one.
     */
    public final LinkedHashMap<WindowLayoutCollector, Subscription> registrations = new LinkedHashMap<>();

    public ExtensionWindowLayoutSource(WindowLayoutComponent component, ConsumerAdapter adapter) {
        this.component = component;
        this.adapter = adapter;
    }

    @Override
    public final void addListener(Context context, java.util.concurrent.Executor executor, WindowLayoutListener listener) {
        try {
            lock.lock();
            try {
                WindowLayoutCollector collector = collectorsByContext.get(context);
                if (collector != null) {
                    collector.addListener(listener);
                    contextsByListener.put(listener, context);
                } else {
                    WindowLayoutCollector newCollector = new WindowLayoutCollector(context);
                    collectorsByContext.put(context, newCollector);
                    contextsByListener.put(listener, context);
                    newCollector.addListener(listener);

                    if (context instanceof Activity) {
                        // The adapter receives the component, the Kotlin class of
                        // WindowLayoutInfo, the activity and a LayoutInfoForwarder bound to the
                        // new collector. The forwarder calls the collector's update for each
                        // layout info the adapter delivers.
                        Subscription registration = adapter.subscribe(
                                component,
                                Reflection.getOrCreateKotlinClass(WindowLayoutInfo.class),
                                (Activity) context,
                                new LayoutInfoForwarder(1, newCollector, WindowLayoutCollector.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0)
                        );
                        registrations.put(newCollector, registration);
                    } else {
                        // The empty layout is translated and sent to the first listener now.
                        // Because it becomes lastLayout, later listeners for the same context get
                        // that empty layout replayed by addListener.
                        newCollector.update(new WindowLayoutInfo(CollectionsKt.emptyList()));
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable thrown) {
            // rethrow always throws the original throwable; the throw keyword only tells Java that
            // the method cannot continue past this line.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void removeListener(WindowLayoutListener listener) {
        try {
            lock.lock();
            try {
                Context context = contextsByListener.get(listener);
                if (context == null) return;
                WindowLayoutCollector collector = collectorsByContext.get(context);
                if (collector == null) return;

                collector.lock.lock();
                try {
                    collector.listeners.remove(listener);
                } finally {
                    collector.lock.unlock();
                }
                contextsByListener.remove(listener);

                if (collector.listeners.isEmpty()) {
                    collectorsByContext.remove(context);
                    // Removing the entry before invoking it means a subscription is undone at most
                    // once. A null result means the context was not an Activity, so there is
                    // nothing to unsubscribe.
                    Subscription registration = registrations.remove(collector);
                    if (registration != null) {
                        // Reflectively calls the stored removal method on the stored component
                        // with the stored consumer, reversing the subscribe made in addListener.
                        registration.removeMethod.invoke(registration.component, registration.consumer);
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Passes any exception from the adapter calls on unchanged, checked ones included. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
