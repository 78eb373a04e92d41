/*
 * Declares one no-argument update method, so notifications carry no data.
 */
package nz.co.obnelio.android.library.callbacks;

public interface GenericObserver {
    public void update();
}
