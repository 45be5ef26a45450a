package app.window;

import android.content.Context;

import c0.i_2;
import c0.l_2;

import kotlin.collections.CollectionsKt;

import app.layout.WindowLayoutSource;

/**
 * Reports an empty layout right away and never sends updates.
 */
public final class StubWindowLayoutSource implements WindowLayoutSource {
    @Override
    public final void addListener(Context context,
                                  java.util.concurrent.Executor executor,
                                  i_2 listener) {
        // The listener is called synchronously inside addListener. Since no listener is ever
        // stored, removeListener has nothing to undo.
        listener.accept(new l_2(CollectionsKt.emptyList()));
    }

    @Override
    public final void removeListener(i_2 listener) {}
}
