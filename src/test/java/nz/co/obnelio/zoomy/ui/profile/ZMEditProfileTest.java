/*
 * Edits the signed-in profile through the edit screen and checks the result both in the backend
 * and in the app. A malformed email is refused in place, with an error on the field. The last
 * name, password, invoice switch and picture are then changed; the picture arrives as the result
 * of the GET_CONTENT intent the screen sends. After saving, it checks the main screen's message
 * and drawer, the backend's stored profile and image, and a direct authenticated profile request
 * made with the new password.
 */
package nz.co.obnelio.zoomy.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;

public class ZMEditProfileTest extends ZMAppTest {

    @Test
    public void editedProfileReachesTheBackendAndMainSaysSo() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.app_drawer_fab);
        ZMAppDriver.click(R.id.edit_profile_button);
        ZMEditProfileActivity edit = ZMAppDriver.waitForScreen(ZMEditProfileActivity.class);
        String texts = ZMAppDriver.texts(edit);
        assertTrue(texts, texts.contains("Pat") && texts.contains("Passenger") && texts.contains(email));

        // a malformed email is refused on the screen
        ZMAppDriver.type(R.id.email_edittext, "not-an-email");
        ZMAppDriver.click(R.id.save_button);
        // Still the top screen, so the bad email stopped save from leaving.
        assertEquals(edit, ZMAppDriver.top());
        assertEquals(edit.getString(R.string.invalid_email_message),
                String.valueOf(((TextView) edit.findViewById(R.id.email_edittext)).getError()));
        // Restores the original email so only the intended fields change.
        ZMAppDriver.type(R.id.email_edittext, email);

        ZMAppDriver.type(R.id.last_name_edittext, "Traveller");
        ZMAppDriver.type(R.id.password_edittext, "newsecret456");
        ((Switch) edit.findViewById(R.id.email_invoice_switch)).setChecked(false);
        // a new picture, picked from the device
        ZMAppDriver.click(R.id.profile_imageview);
        Intent pick = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes a 64x64 solid blue PNG to the cache directory. Its file URI is then delivered as
        // the result of the pick intent, which is how the screen receives a chosen image.
        File picture = new File(edit.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ZMAppDriver.click(R.id.save_button);

        ZMAppDriver.waitForScreen(ZMMainActivity.class);
        ZMAppDriver.waitFor("the profile updated message", () -> ZMAppDriver.texts(main).contains("Your profile has been updated"));
        ZMAppDriver.screenshot(main, "profile_updated");
        String profile = backend.profileOf(email);
        // The name is stored as first and last name joined by a space, and the switch set off must
        // arrive as email_invoice false.
        assertTrue(profile, profile.contains("\"name\":\"Pat Traveller\"") && profile.contains("\"email_invoice\":false"));
        assertNotNull(backend.profileImageOf(email));
        // the new password (hashed as the app sends it) opens the profile
        HttpURLConnection get = (HttpURLConnection) new URL(backend.apiUrl() + "/api/v1/profile").openConnection();
        // The Basic credentials use hashPassword's output, which is what the app sends. A 200
        // response shows the backend now accepts the new password.
        String credentials = email + ":" + new ZMConversionUtils().hashPassword("newsecret456");
        get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, get.getResponseCode());
        // the drawer shows the new name
        assertTrue(ZMAppDriver.texts(main).contains("Pat Traveller"));
    }
}
