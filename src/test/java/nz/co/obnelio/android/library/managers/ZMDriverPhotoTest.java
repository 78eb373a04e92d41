/*
 * Checks end to end that ordering a ride leads the ride section to load the driver's photo. A new
 * account with a card signs in through ZMAccounts and orders to "Museum". ZMAppDriver then steps
 * the main looper and the started services until the ride fragment exists and its image view holds
 * a bitmap. That bitmap's size is compared with the photo the backend replacement serves.
 */
package nz.co.obnelio.android.library.managers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMRideFragment;

import org.junit.Test;

public class ZMDriverPhotoTest extends ZMAppTest {

    @Test
    public void theRideShowsTheDriversPhotoFromTheBackend() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.order(main, "Museum");
        ZMAppDriver.waitFor("the ride section", () -> ZMRides.fragment(main, ZMRideFragment.class) != null);
        ImageView photo = ZMRides.fragment(main, ZMRideFragment.class).getView().findViewById(R.id.driver_profile_imageview);
        // Polls until the drawable is a BitmapDrawable, the only kind the cast below accepts;
        // waitFor fails after 40 s of looper steps.
        ZMAppDriver.waitFor("the driver's photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // the photo the backend holds for the driver: 96 pixels square
        assertEquals(96, bitmap.getWidth());
        assertEquals(96, bitmap.getHeight());
    }
}
