/*
 * Lets the signed-in user change their profile. onCreate fills the form from AccountManager, the
 * image view launches a content picker whose result is copied to a cache file, and the save button
 * runs saveProfile. saveProfile validates the form, builds an update request holding only changed
 * values, and subscribes with a network observer whose retry dialog calls back into saveProfile.
 * mUpdating, shown through updateView, blocks saving and picking while a request runs. Success
 * sets RESULT_OK and finishes.
 */
package nz.co.obnelio.zoomy.ui.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.ZMUpdateProfileRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.android.library.utils.ZMValidatorUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.ActivityEditProfileBinding;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;

import timber.log.Timber;

/**
 * Edits the user's name, email, password, email invoice choice and profile image. Only the values
 * that differ from the stored profile are sent. A successful save finishes with RESULT_OK, which
 * the caller answers with a "profile updated" message.
 */
public class ZMEditProfileActivity extends ZMBaseAuthActivity {

    private static final int LOCAL_DIALOG_LISTENER_ID = 1;
    /**
     * RETRY_CODE and REQUEST_CODE_PICK_IMAGE share the value 1 without clashing, since one is a
     * dialog request code and the other an activity result code.
     */
    private static final int RETRY_CODE = 1;
    private static final int INVALID_CODE = -1;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    private static final String SAVED_STATE_PROFILE_IMAGE_PATH = "saved_state_profile_image_path";
    /**
     * One fixed name: every pick overwrites the previous copy, so the cache keeps at most one
     * upload file.
     */
    private static final String PROFILE_IMAGE_FILE_NAME = "profile_image_upload.jpg";

    /**
     * These are fetched at construction, so the application object must already be set up before
     * this activity is created.
     */
    private final AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private final ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private final ZMImageCacheManager mImageCacheManager = ZMApplication.getInstance().getAppModule().getImageCacheManager();
    private final Picasso mPicasso = ZMApplication.getInstance().getAppModule().getPicasso();
    private final ZMValidatorUtils mValidatorUtils = ZMApplication.getInstance().getUtilsModule().getValidatorUtils();
    private final ZMConversionUtils mConversionUtils = ZMApplication.getInstance().getUtilsModule().getConversionUtils();

    private ActivityEditProfileBinding binding;

    /**
     * The picked image, copied into the cache folder. Null until the user picks one.
     */
    private File mProfileImageFile;

    /**
     * True while the update is in flight. The save button is disabled and the progress bar shows.
     */
    private boolean mUpdating = false;

    /**
     * Option 5 of the retry dialog saves again with the current form values.
     */
    private final ZMDialogListener mDialogListener = (requestCode, optionId, data) -> {
        // Other request codes and options are ignored. A retry reads and validates the form again
        // rather than resending the failed request.
        if (requestCode == RETRY_CODE && optionId == ZMDialogConfig.Option.RETRY) {
            saveProfile();
        }
    };

    public static Intent getIntent(Context context) {
        return new Intent(context, ZMEditProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fields and the switch restore their own state, so only the picked
        // image is restored here.
        if (savedInstanceState == null) {
            binding.firstNameEdittext.setText(mAccountManager.firstName());
            binding.lastNameEdittext.setText(mAccountManager.lastName());
            binding.emailEdittext.setText(mAccountManager.getEmail());
            binding.emailInvoiceSwitch.setChecked(mAccountManager.getEmailInvoiceEnabled());
        } else {
            // Only the path is restored. The file itself is not checked, and if it is gone Picasso
            // shows the error drawable.
            String imagePath = savedInstanceState.getString(SAVED_STATE_PROFILE_IMAGE_PATH);
            if (imagePath != null) {
                mProfileImageFile = new File(imagePath);
            }
        }
        // Runs on both paths, so after recreation the restored pick is shown again instead of the
        // stored image.
        showProfileImage();

        binding.profileImageview.setOnClickListener(v -> pickProfileImage());
        binding.saveButton.setOnClickListener(v -> saveProfile());

        // mUpdating is not saved, so a recreated activity starts with the progress bar hidden and
        // the controls enabled.
        updateView();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a pick no key is written, and getString in onCreate returns null, leaving
        // mProfileImageFile null.
        if (mProfileImageFile != null) {
            outState.putString(SAVED_STATE_PROFILE_IMAGE_PATH, mProfileImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a result without a Uri, leaves any earlier pick in place.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            try {
                // On failure the field keeps its earlier value, an earlier pick or null, and the
                // image shown is refreshed below either way.
                mProfileImageFile = copyToCacheFile(data.getData());
            } catch (IOException e) {
                Timber.e(e);
                Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
            showProfileImage();
        }
    }

    /**
     * Shows the picked image when there is one, otherwise the stored profile image.
     */
    private void showProfileImage() {
        if (mProfileImageFile != null) {
            // The file name never changes, so the memory cache is skipped to show the new pick.
            mPicasso.invalidate(mProfileImageFile);
            mPicasso.load(mProfileImageFile)
                    .placeholder(R.drawable.ic_profile_default)
                    .error(R.drawable.ic_profile_default)
                    .into(binding.profileImageview);
        } else {
            // Without a pick, the stored image is loaded from the URL the cache manager builds
            // from the user id. Both branches fall back to the default drawable.
            mPicasso.load(mImageCacheManager.getUserProfileImageUrl(mAccountManager.getUserID()))
                    .placeholder(R.drawable.ic_profile_default)
                    .error(R.drawable.ic_profile_default)
                    .into(binding.profileImageview);
        }
    }

    private void pickProfileImage() {
        // Any app that returns image content can answer. The Uri arrives in onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            // Without a matching app, startActivityForResult throws, and that is turned into a
            // toast.
            Toast.makeText(this, R.string.no_app_installed_to_handle_action, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the picked content into the cache folder, because the upload resizes a File.
     */
    private File copyToCacheFile(Uri uri) throws IOException {
        File file = new File(getCacheDir(), PROFILE_IMAGE_FILE_NAME);
        InputStream in = getContentResolver().openInputStream(uri);
        // ContentResolver may return null. Turning it into an IOException lets the caller's single
        // catch handle it.
        if (in == null) {
            throw new IOException("could not open " + uri);
        }
        // Both streams are closed even when a read or write throws, and the IOException still
        // reaches the caller.
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end and may fill only part of the buffer, so only read bytes
            // are written. A 20000-byte image goes out as 8192, 8192 and 3616.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        return file;
    }

    private void saveProfile() {
        // Earlier messages are cleared so only the failures of this attempt show.
        binding.firstNameEdittext.setError(null);
        binding.lastNameEdittext.setError(null);
        binding.emailEdittext.setError(null);
        binding.passwordEdittext.setError(null);

        // Names and email are trimmed. The password is kept as typed, so surrounding spaces are
        // part of it.
        String firstName = binding.firstNameEdittext.getText().toString().trim();
        String lastName = binding.lastNameEdittext.getText().toString().trim();
        String email = binding.emailEdittext.getText().toString().trim();
        String password = binding.passwordEdittext.getText().toString();
        boolean emailInvoice = binding.emailInvoiceSwitch.isChecked();

        boolean valid = true;
        // Every check runs before the early return, so all invalid fields get their message in one
        // pass.
        if (!mValidatorUtils.isValidName(firstName)) {
            binding.firstNameEdittext.setError(getString(R.string.name_validation_message));
            valid = false;
        }
        if (!mValidatorUtils.isValidName(lastName)) {
            binding.lastNameEdittext.setError(getString(R.string.name_validation_message));
            valid = false;
        }
        if (!mValidatorUtils.isValidEmail(email)) {
            binding.emailEdittext.setError(getString(R.string.invalid_email_message));
            valid = false;
        }
        // An empty password field keeps the current password.
        if (!password.isEmpty() && !mValidatorUtils.isValidPassword(password)) {
            binding.passwordEdittext.setError(getString(R.string.password_validation_message));
            valid = false;
        }
        if (!valid) {
            return;
        }

        ZMUpdateProfileRequest.Params.Builder builder = new ZMUpdateProfileRequest.Params.Builder();
        // hasChanges records whether any value was set on the builder. Unchanged values stay off
        // the request.
        boolean hasChanges = false;

        // The fields were filled from firstName()/lastName(), so comparing against those finds
        // whether the user changed the name.
        if (!firstName.equals(mAccountManager.firstName()) || !lastName.equals(mAccountManager.lastName())) {
            // The server gets one name, first and last joined by a space: "Ann" and "Lee" give
            // "Ann Lee".
            builder.setName(firstName + " " + lastName);
            hasChanges = true;
        }
        // Compared ignoring case, so changing only the letter case of the email sends nothing.
        if (!email.equalsIgnoreCase(mAccountManager.getEmail())) {
            builder.setEmail(email);
            hasChanges = true;
        }
        // The password is sent hashed, as at registration; AccountManager stores it as the new
        // hash once the update succeeds.
        if (!password.isEmpty()) {
            builder.setPassword(mConversionUtils.hashPassword(password));
            hasChanges = true;
        }
        if (emailInvoice != mAccountManager.getEmailInvoiceEnabled()) {
            builder.setEmailInvoice(emailInvoice);
            hasChanges = true;
        }
        // Any pick counts as a change, even the same picture again, and the user id goes along
        // with the image.
        if (mProfileImageFile != null) {
            builder.setProfileImageFile(mProfileImageFile);
            builder.setUserId(mAccountManager.getUserID());
            hasChanges = true;
        }

        // Nothing to send: leave without a result, so no "profile updated" message shows.
        if (!hasChanges) {
            finish();
            return;
        }

        // Set before subscribing, so the save button is already disabled when the request starts.
        setUpdating(true);

        // The request runs on the background scheduler and the callbacks on the UI scheduler,
        // since they touch views and finish the activity.
        ZMNetworkObserver<ZMNetworkResult<Void>> observer = mAccountManager.updateProfileAndImageRx(builder.build())
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this, mDialogListener, this,
                        RETRY_CODE, INVALID_CODE, "ZMEditProfileActivity.saveProfile()") {

                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<Void> result) {
                        setUpdating(false);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onErrorHandled() {
                        // Each failure path clears mUpdating so the user can save again. onError
                        // keeps the base handling by calling super first.
                        setUpdating(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setUpdating(false);
                    }
                });

        mSubscriptionPool.add(observer);
    }

    private void setUpdating(boolean updating) {
        // The flag and the views are changed together here, so they cannot fall out of step.
        mUpdating = updating;
        updateView();
    }

    private void updateView() {
        // binding is cleared in onDestroy, so a late result changes no views.
        if (binding == null) return;
        binding.progressbar.setVisibility(mUpdating ? View.VISIBLE : View.GONE);
        binding.saveButton.setEnabled(!mUpdating);
        binding.profileImageview.setEnabled(!mUpdating);
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        // Every dialog id maps to the one local listener, and every listener maps back to
        // LOCAL_DIALOG_LISTENER_ID.
        return mDialogListener;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        return LOCAL_DIALOG_LISTENER_ID;
    }
}
