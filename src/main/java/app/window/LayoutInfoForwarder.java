package app.window;

import I0.l_2;

import J0.h_2;

import androidx.window.extensions.layout.WindowLayoutInfo;

/**
 * Function reference that hands layout info to the collector it is bound to.
 */
public final class LayoutInfoForwarder extends h_2 implements l_2 {
    public LayoutInfoForwarder(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
    }

    @Override
    public final Object invoke(Object obj) {
        WindowLayoutInfo info = (WindowLayoutInfo) obj;
        ((WindowLayoutCollector) this.c).update(info);
        return x0.h_2.a;
    }
}
