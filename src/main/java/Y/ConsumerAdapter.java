/*
 * Wraps a Kotlin function in a type-filtering Consumer and registers it on the component by
 * reflection. The registration pairs the Activity with that Consumer. The method then returns a
 * Subscription holding the remove method, the component and the same Consumer, so the caller can
 * undo the registration later. Any lookup or invocation failure surfaces as a
 * ReflectiveOperationException.
 */
package Y;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import Z.Subscription;

/**
 * Adapts a Kotlin function to the java.util.function.Consumer that the component takes, and
 * registers it through the component's methods found by reflection.
 */
public final class ConsumerAdapter {
    /** Only values of {@code type} reach {@code function}; the answer undoes the registration. */
    public final Subscription subscribe(Object component, KClass<?> type, Activity activity, Function1 function) throws ReflectiveOperationException {
        Consumer<Object> consumer = value -> {
            // Values of any other type are dropped without notice, so the function only ever sees
            // instances of type.
            if (type.isInstance(value)) {
                function.invoke(value);
            }
        };
        Class<?> componentClass = component.getClass();
        componentClass.getMethod("addWindowLayoutInfoListener", Activity.class, Consumer.class).invoke(component, activity, consumer);
        Method remove = componentClass.getMethod("removeWindowLayoutInfoListener", Consumer.class);
        // The exact consumer object registered above is kept, because removal has to be handed
        // that same instance.
        return new Subscription(remove, component, consumer);
    }
}
