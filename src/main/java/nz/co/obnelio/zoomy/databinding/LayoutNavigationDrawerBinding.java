/*
 * Wraps the inflated navigation drawer layout and exposes each of its eighteen required child
 * views as a typed public field. Callers either inflate through one of the two inflate methods or
 * hand an existing root to bind. Both paths end in bind, which looks each id up under the root,
 * stops at the first one that is absent, and otherwise passes every found view to the private
 * constructor. The object keeps no state beyond these final references, so a binding stays tied to
 * the one view tree it was built from.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import nz.co.obnelio.zoomy.R;

public final class LayoutNavigationDrawerBinding implements ViewBinding {
  /**
   * Returned by getRoot as the same object bind received, not any parent it was later added to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout creditCardsLayout;

  @NonNull
  public final TextView deleteAccountView;

  @NonNull
  public final LinearLayout donationsLayout;

  @NonNull
  public final ConstraintLayout editProfileButton;

  @NonNull
  public final LinearLayout emailZoomyLayout;

  @NonNull
  public final LinearLayout inviteFriendsLayout;

  @NonNull
  public final LinearLayout myRidesLayout;

  @NonNull
  public final TextView privacyPolicyView;

  @NonNull
  public final LinearLayout promoCodesLayout;

  @NonNull
  public final LinearLayout signOutLayout;

  @NonNull
  public final TextView termsAndConditionsView;

  @NonNull
  public final TextView userEmailAddressTextView;

  @NonNull
  public final TextView userMobileNumberTextView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final CircleImageView userProfileImage;

  @NonNull
  public final TextView userProviderTextView;

  @NonNull
  public final TextView versionTextView;

  @NonNull
  public final LinearLayout visitWebsiteLayout;

  /**
   * Private so that bind is the only way to build an instance, which means every field came from a
   * lookup that succeeded and none is null.
   */
  private LayoutNavigationDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout creditCardsLayout, @NonNull TextView deleteAccountView,
      @NonNull LinearLayout donationsLayout, @NonNull ConstraintLayout editProfileButton,
      @NonNull LinearLayout emailZoomyLayout, @NonNull LinearLayout inviteFriendsLayout,
      @NonNull LinearLayout myRidesLayout, @NonNull TextView privacyPolicyView,
      @NonNull LinearLayout promoCodesLayout, @NonNull LinearLayout signOutLayout,
      @NonNull TextView termsAndConditionsView, @NonNull TextView userEmailAddressTextView,
      @NonNull TextView userMobileNumberTextView, @NonNull TextView userNameTextView,
      @NonNull CircleImageView userProfileImage, @NonNull TextView userProviderTextView,
      @NonNull TextView versionTextView, @NonNull LinearLayout visitWebsiteLayout) {
    this.rootView = rootView;
    this.creditCardsLayout = creditCardsLayout;
    this.deleteAccountView = deleteAccountView;
    this.donationsLayout = donationsLayout;
    this.editProfileButton = editProfileButton;
    this.emailZoomyLayout = emailZoomyLayout;
    this.inviteFriendsLayout = inviteFriendsLayout;
    this.myRidesLayout = myRidesLayout;
    this.privacyPolicyView = privacyPolicyView;
    this.promoCodesLayout = promoCodesLayout;
    this.signOutLayout = signOutLayout;
    this.termsAndConditionsView = termsAndConditionsView;
    this.userEmailAddressTextView = userEmailAddressTextView;
    this.userMobileNumberTextView = userMobileNumberTextView;
    this.userNameTextView = userNameTextView;
    this.userProfileImage = userProfileImage;
    this.userProviderTextView = userProviderTextView;
    this.versionTextView = versionTextView;
    this.visitWebsiteLayout = visitWebsiteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_width and layout_height are not turned into
   * layout params and the view is left detached until the caller adds getRoot() to a container.
   */
  @NonNull
  public static LayoutNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent while
    // still returning the inflated root itself. With true it would return parent, and bind would
    // then search the wrong view.
    View root = inflater.inflate(R.layout.layout_navigation_drawer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first absent id ends the search and later ids are not checked. For example, if
   * credit_cards_layout is found but delete_account_view is not, id still holds
   * R.id.delete_account_view at the break, and the exception names that view.
   */
  @NonNull
  public static LayoutNavigationDrawerBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last; a missing view breaks out to report it.
    int id;
    // The labelled block lets every null result jump straight to the single error path below
    // instead of repeating the throw for each of the eighteen views.
    missingId: {
      id = R.id.credit_cards_layout;
      LinearLayout creditCardsLayout = ViewBindings.findChildViewById(rootView, R.id.credit_cards_layout);
      if (creditCardsLayout == null) {
        break missingId;
      }

      id = R.id.delete_account_view;
      TextView deleteAccountView = ViewBindings.findChildViewById(rootView, R.id.delete_account_view);
      if (deleteAccountView == null) {
        break missingId;
      }

      id = R.id.donations_layout;
      LinearLayout donationsLayout = ViewBindings.findChildViewById(rootView, R.id.donations_layout);
      if (donationsLayout == null) {
        break missingId;
      }

      id = R.id.edit_profile_button;
      ConstraintLayout editProfileButton = ViewBindings.findChildViewById(rootView, R.id.edit_profile_button);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.email_zoomy_layout;
      LinearLayout emailZoomyLayout = ViewBindings.findChildViewById(rootView, R.id.email_zoomy_layout);
      if (emailZoomyLayout == null) {
        break missingId;
      }

      id = R.id.invite_friends_layout;
      LinearLayout inviteFriendsLayout = ViewBindings.findChildViewById(rootView, R.id.invite_friends_layout);
      if (inviteFriendsLayout == null) {
        break missingId;
      }

      id = R.id.my_rides_layout;
      LinearLayout myRidesLayout = ViewBindings.findChildViewById(rootView, R.id.my_rides_layout);
      if (myRidesLayout == null) {
        break missingId;
      }

      id = R.id.privacy_policy_view;
      TextView privacyPolicyView = ViewBindings.findChildViewById(rootView, R.id.privacy_policy_view);
      if (privacyPolicyView == null) {
        break missingId;
      }

      id = R.id.promo_codes_layout;
      LinearLayout promoCodesLayout = ViewBindings.findChildViewById(rootView, R.id.promo_codes_layout);
      if (promoCodesLayout == null) {
        break missingId;
      }

      id = R.id.sign_out_layout;
      LinearLayout signOutLayout = ViewBindings.findChildViewById(rootView, R.id.sign_out_layout);
      if (signOutLayout == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions_view;
      TextView termsAndConditionsView = ViewBindings.findChildViewById(rootView, R.id.terms_and_conditions_view);
      if (termsAndConditionsView == null) {
        break missingId;
      }

      id = R.id.user_email_address_textView;
      TextView userEmailAddressTextView = ViewBindings.findChildViewById(rootView, R.id.user_email_address_textView);
      if (userEmailAddressTextView == null) {
        break missingId;
      }

      id = R.id.user_mobile_number_textView;
      TextView userMobileNumberTextView = ViewBindings.findChildViewById(rootView, R.id.user_mobile_number_textView);
      if (userMobileNumberTextView == null) {
        break missingId;
      }

      id = R.id.user_name_textView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, R.id.user_name_textView);
      if (userNameTextView == null) {
        break missingId;
      }

      // The lookup is generic, so the assignment checks the type: the layout must declare a
      // CircleImageView for this id, or a ClassCastException is thrown here rather than the
      // missing-view error.
      id = R.id.user_profile_image;
      CircleImageView userProfileImage = ViewBindings.findChildViewById(rootView, R.id.user_profile_image);
      if (userProfileImage == null) {
        break missingId;
      }

      id = R.id.user_provider_textView;
      TextView userProviderTextView = ViewBindings.findChildViewById(rootView, R.id.user_provider_textView);
      if (userProviderTextView == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, R.id.version_text_view);
      if (versionTextView == null) {
        break missingId;
      }

      id = R.id.visit_website_layout;
      LinearLayout visitWebsiteLayout = ViewBindings.findChildViewById(rootView, R.id.visit_website_layout);
      if (visitWebsiteLayout == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast requires the root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new LayoutNavigationDrawerBinding((LinearLayout) rootView, creditCardsLayout,
          deleteAccountView, donationsLayout, editProfileButton, emailZoomyLayout,
          inviteFriendsLayout, myRidesLayout, privacyPolicyView, promoCodesLayout, signOutLayout,
          termsAndConditionsView, userEmailAddressTextView, userMobileNumberTextView,
          userNameTextView, userProfileImage, userProviderTextView, versionTextView,
          visitWebsiteLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, e.g.
    // nz.co.obnelio.zoomy:id/credit_cards_layout, so the message names the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than returned as null, so callers never
    // receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
