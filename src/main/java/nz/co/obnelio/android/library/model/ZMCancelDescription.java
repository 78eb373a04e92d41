/*
 * Contract supplying a cancellation message as a title and description text.
 */
package nz.co.obnelio.android.library.model;

public interface ZMCancelDescription {

    String getTitle();

    String getDescription();

}
