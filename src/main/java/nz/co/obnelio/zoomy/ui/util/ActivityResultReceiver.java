package nz.co.obnelio.zoomy.ui.util;

import android.content.Intent;

/**
 * Interface to allow easy forwarding of onActivityResult() from base activities.
 */
public interface ActivityResultReceiver {
    /**
     * Takes the same arguments as Activity.onActivityResult, so they can be forwarded unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
