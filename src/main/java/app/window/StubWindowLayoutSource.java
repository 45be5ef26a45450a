/*
 * Answers each addListener synchronously, on the calling thread, with a layout holding an empty
 * list, and ignores the context and the executor. Nothing is stored, so removeListener has nothing
 * to undo.
 */
package app.window;

import android.content.Context;

import c0.WindowLayoutListener;
import c0.WindowLayout;

import kotlin.collections.CollectionsKt;

import app.layout.WindowLayoutSource;

/**
 * Reports an empty layout right away and never sends updates.
 */
public final class StubWindowLayoutSource implements WindowLayoutSource {
    @Override
    public final void addListener(Context context,
                                  java.util.concurrent.Executor executor,
                                  WindowLayoutListener listener) {
        listener.accept(new WindowLayout(CollectionsKt.emptyList()));
    }

    @Override
    public final void removeListener(WindowLayoutListener listener) {}
}
