package Z;

import java.lang.reflect.Method;

/**
 * One registration made by the consumer adapter: invoking {@code a} on {@code b} with {@code c}
 * undoes it.
 */
public final class d_2 {
    public final Method a;
    public final Object b;
    public final Object c;

    public d_2(Method a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
