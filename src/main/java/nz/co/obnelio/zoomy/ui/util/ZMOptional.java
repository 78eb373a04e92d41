package nz.co.obnelio.zoomy.ui.util;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, with the subset of java.util.Optional that the screens use.
 */
public final class ZMOptional<T> {

    private static final ZMOptional<?> EMPTY = new ZMOptional<>(null);

    private final T mValue;

    private ZMOptional(T value) {
        mValue = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> ZMOptional<T> empty() {
        return (ZMOptional<T>) EMPTY;
    }

    /**
     * Throws NullPointerException for a null value, as Optional.of does.
     */
    public static <T> ZMOptional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new ZMOptional<>(value);
    }

    /**
     * Throws NoSuchElementException when empty.
     */
    public T get() {
        if (mValue == null) {
            throw new NoSuchElementException("No value present");
        }
        return mValue;
    }

    public boolean isPresent() {
        return mValue != null;
    }

    public boolean isEmpty() {
        return mValue == null;
    }
}
