/*
 * Wraps one value, which may be null, behind a getter.
 */
package nz.co.obnelio.android.library.rx;

public class ZMResult<T> {

    private T mValue;

    public ZMResult(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }
}
