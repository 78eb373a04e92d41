/*
 * Turns the inflated activity_edit_profile layout into one object whose final fields hold its
 * eight required views, so callers need no ID lookups of their own. Both inflate methods end in
 * bind, which checks every view before anything is built. An instance exists only when all eight
 * views were found; a missing one aborts the call with a NullPointerException that names its ID.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

/**
 * View binding for activity_edit_profile: the profile image, the name, email and password fields,
 * the email invoice switch, the save button and the progress bar.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
    /**
     * Private, so the root is read only through getRoot, which returns it as a ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText emailEdittext;

    @NonNull
    public final Switch emailInvoiceSwitch;

    @NonNull
    public final EditText firstNameEdittext;

    @NonNull
    public final EditText lastNameEdittext;

    @NonNull
    public final EditText passwordEdittext;

    @NonNull
    public final ImageView profileImageview;

    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final Button saveButton;

    private ActivityEditProfileBinding(@NonNull ScrollView rootView,
            @NonNull EditText emailEdittext, @NonNull Switch emailInvoiceSwitch,
            @NonNull EditText firstNameEdittext, @NonNull EditText lastNameEdittext,
            @NonNull EditText passwordEdittext, @NonNull ImageView profileImageview,
            @NonNull ProgressBar progressbar, @NonNull Button saveButton) {
        this.rootView = rootView;
        this.emailEdittext = emailEdittext;
        this.emailInvoiceSwitch = emailInvoiceSwitch;
        this.firstNameEdittext = firstNameEdittext;
        this.lastNameEdittext = lastNameEdittext;
        this.passwordEdittext = passwordEdittext;
        this.profileImageview = profileImageview;
        this.progressbar = progressbar;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching; the caller places the returned
        // root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, because then it would return the parent, while
        // bind needs the layout's own root; attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, which needs a non-null parent even though the
            // parameter is marked @Nullable.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditProfileBinding bind(@NonNull View rootView) {
        // Holds the ID of the most recent lookup; after a break it is the ID of the view that was
        // not found.
        int id;
        // Lookups run in field order, so the exception names the first missing view.
        missingId: {
            id = R.id.email_edittext;
            // Searches the views below the root by ID and gives null when none matches, which the
            // check turns into a break.
            EditText emailEdittext = ViewBindings.findChildViewById(rootView, id);
            if (emailEdittext == null) {
                break missingId;
            }

            id = R.id.email_invoice_switch;
            Switch emailInvoiceSwitch = ViewBindings.findChildViewById(rootView, id);
            if (emailInvoiceSwitch == null) {
                break missingId;
            }

            id = R.id.first_name_edittext;
            EditText firstNameEdittext = ViewBindings.findChildViewById(rootView, id);
            if (firstNameEdittext == null) {
                break missingId;
            }

            id = R.id.last_name_edittext;
            EditText lastNameEdittext = ViewBindings.findChildViewById(rootView, id);
            if (lastNameEdittext == null) {
                break missingId;
            }

            id = R.id.password_edittext;
            EditText passwordEdittext = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdittext == null) {
                break missingId;
            }

            id = R.id.profile_imageview;
            ImageView profileImageview = ViewBindings.findChildViewById(rootView, id);
            if (profileImageview == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ScrollView.
            return new ActivityEditProfileBinding((ScrollView) rootView, emailEdittext,
                    emailInvoiceSwitch, firstNameEdittext, lastNameEdittext, passwordEdittext,
                    profileImageview, progressbar, saveButton);
        }
        // Reached only through a break. getResourceName gives the full name, for example
        // <package>:id/save_button when the last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
