/*
 * Declares a single callback that takes a value of any type.
 */
package A;

/**
 * Accepts values that arrive untyped from the device.
 */
public interface ObjectConsumer {
    void accept(Object value);
}
