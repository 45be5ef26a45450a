package A;

/**
 * Accepts values that arrive untyped from the device.
 */
public interface a_2 {
    void accept(Object value);
}
