/*
 * Binds the activity_sign_in_splash layout into one object holding its ConstraintLayout root and
 * nine required child views in final fields. The one-argument inflate passes a null parent to the
 * three-argument form, which inflates without letting the inflater attach, adds the root to the
 * parent by hand when asked, and hands it to bind. bind looks up the nine views in turn and builds
 * the binding only if all are present; otherwise it throws a NullPointerException carrying the
 * missing view's resource name.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

/**
 * View binding for activity_sign_in_splash: the logo, the sign-in, create-account and Google
 * buttons, the policy links, the version text and the progress bar.
 */
public final class ActivitySignInSplashBinding implements ViewBinding {
    /**
     * Private; reached through getRoot, which returns it typed as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button createAccountButton;

    @NonNull
    public final Button googleSignInButton;

    @NonNull
    public final ImageView logoImageview;

    @NonNull
    public final TextView privacyPolicyView;

    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final Button signInButton;

    @NonNull
    public final TextView termsAndConditionsView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView versionTextView;

    /**
     * Only bind constructs it, once all nine lookups succeeded, so no field ever holds null.
     */
    private ActivitySignInSplashBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button createAccountButton, @NonNull Button googleSignInButton,
            @NonNull ImageView logoImageview, @NonNull TextView privacyPolicyView,
            @NonNull ProgressBar progressbar, @NonNull Button signInButton,
            @NonNull TextView termsAndConditionsView, @NonNull TextView textView,
            @NonNull TextView versionTextView) {
        this.rootView = rootView;
        this.createAccountButton = createAccountButton;
        this.googleSignInButton = googleSignInButton;
        this.logoImageview = logoImageview;
        this.privacyPolicyView = privacyPolicyView;
        this.progressbar = progressbar;
        this.signInButton = signInButton;
        this.termsAndConditionsView = termsAndConditionsView;
        this.textView = textView;
        this.versionTextView = versionTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySignInSplashBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root comes back detached and without layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignInSplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Handing attachToParent to the inflater would make it return the parent instead of the
        // root, so the root is always inflated detached.
        View root = inflater.inflate(R.layout.activity_sign_in_splash, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent fails here, so callers that attach must
            // pass a parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySignInSplashBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a break leaves the block it still names the view that
        // was missing.
        int id;
        // Lookups run in field order, so the exception names the first missing view.
        missingId: {
            id = R.id.create_account_button;
            // Gives null when no view below the root has this ID, or when the root is not a
            // ViewGroup.
            Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (createAccountButton == null) {
                break missingId;
            }

            id = R.id.google_sign_in_button;
            Button googleSignInButton = ViewBindings.findChildViewById(rootView, id);
            if (googleSignInButton == null) {
                break missingId;
            }

            id = R.id.logo_imageview;
            ImageView logoImageview = ViewBindings.findChildViewById(rootView, id);
            if (logoImageview == null) {
                break missingId;
            }

            id = R.id.privacy_policy_view;
            TextView privacyPolicyView = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyView == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.sign_in_button;
            Button signInButton = ViewBindings.findChildViewById(rootView, id);
            if (signInButton == null) {
                break missingId;
            }

            id = R.id.terms_and_conditions_view;
            TextView termsAndConditionsView = ViewBindings.findChildViewById(rootView, id);
            if (termsAndConditionsView == null) {
                break missingId;
            }

            // text_view is required like every other view here, so a layout without it makes bind
            // throw.
            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.version_text_view;
            TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
            if (versionTextView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new ActivitySignInSplashBinding((ConstraintLayout) rootView, createAccountButton,
                    googleSignInButton, logoImageview, privacyPolicyView, progressbar, signInButton,
                    termsAndConditionsView, textView, versionTextView);
        }
        // Only a break reaches here; the message ends with the full resource name, for example
        // <package>:id/text_view.
        String missingId = rootView.getResources().getResourceName(id);
        // Propagates to the caller of bind or inflate; no partly filled binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
