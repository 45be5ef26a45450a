package app.window;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import androidx.window.extensions.layout.WindowLayoutInfo;

/**
 * Function reference that hands layout info to the collector it is bound to.
 */
public final class LayoutInfoForwarder extends FunctionReferenceImpl implements Function1 {
    public LayoutInfoForwarder(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        ((WindowLayoutCollector) this.receiver).update((WindowLayoutInfo) obj);
        return kotlin.Unit.INSTANCE;
    }
}
