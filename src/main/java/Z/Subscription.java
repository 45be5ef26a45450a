/*
 * Bundles what is needed to undo one reflective registration. It makes no call itself, so its
 * holder must invoke removeMethod on component with consumer.
 */
package Z;

import java.lang.reflect.Method;

/**
 * One registration made by the consumer adapter: invoking {@code removeMethod} on
 * {@code component} with {@code consumer} undoes it.
 */
public final class Subscription {
    public final Method removeMethod;
    public final Object component;
    public final Object consumer;

    public Subscription(Method removeMethod, Object component, Object consumer) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.consumer = consumer;
    }
}
