/*
 * A Parcelable taxi firm with an id, phone and name, so it can be put into Android Intents and
 * Bundles.
 */
package nz.co.obnelio.android.library.model;

import android.os.Parcelable;

public interface ZMFirm extends Parcelable {
    String getId();

    String getPhone();

    String getName();
}
