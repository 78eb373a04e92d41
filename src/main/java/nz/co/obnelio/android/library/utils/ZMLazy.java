/*
 * Supplies a value of type T on demand through get.
 */
package nz.co.obnelio.android.library.utils;

public interface ZMLazy<T> {
    public T get();
}
