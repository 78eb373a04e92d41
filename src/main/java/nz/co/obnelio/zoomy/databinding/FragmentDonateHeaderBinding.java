/*
 * Binds the header layout of the donate screen: title and description text, a donating switch with
 * its title and container, the current donee's image, name and short description, a my-donations
 * row with label and value, an opted-in label, a constraint row and a select-a-donee container.
 * inflate creates the tree from that layout and calls bind. bind takes the root itself as
 * contentLayout, then resolves fifteen children by id in order. The first missing child stops the
 * search and raises a NullPointerException naming its id. Otherwise bind returns the immutable
 * holder, in which getRoot and contentLayout refer to the same RelativeLayout.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentDonateHeaderBinding implements ViewBinding {
  /**
   * Same object as contentLayout, since bind stores the one root view in both fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself, because findChildViewById only searches the
   * root's descendants and so could never return the root.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout currentDoneeLayout;

  @NonNull
  public final TextView donateDescriptionTextview;

  @NonNull
  public final TextView donateTitleTextview;

  /**
   * The platform Switch; the element with this id must be a Switch or a subclass of it, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch donatingSwitch;

  @NonNull
  public final RelativeLayout donatingSwitchLayout;

  @NonNull
  public final TextView donatingSwitchTitleTextview;

  @NonNull
  public final ImageView doneeImageview;

  @NonNull
  public final TextView doneeNameTextview;

  @NonNull
  public final TextView doneeShortDescriptionTextview;

  @NonNull
  public final RelativeLayout myDonationsLayout;

  @NonNull
  public final TextView myDonationsTextview;

  @NonNull
  public final TextView myDonationsValueTextview;

  @NonNull
  public final TextView optedInTextview;

  /**
   * Like every other child, this must exist in the layout as a ConstraintLayout, or bind fails.
   */
  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final LinearLayout selectADoneeLayout;

  /**
   * rootView and contentLayout both receive the same view from bind.
   */
  private FragmentDonateHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout currentDoneeLayout,
      @NonNull TextView donateDescriptionTextview, @NonNull TextView donateTitleTextview,
      @NonNull Switch donatingSwitch, @NonNull RelativeLayout donatingSwitchLayout,
      @NonNull TextView donatingSwitchTitleTextview, @NonNull ImageView doneeImageview,
      @NonNull TextView doneeNameTextview, @NonNull TextView doneeShortDescriptionTextview,
      @NonNull RelativeLayout myDonationsLayout, @NonNull TextView myDonationsTextview,
      @NonNull TextView myDonationsValueTextview, @NonNull TextView optedInTextview,
      @NonNull ConstraintLayout row, @NonNull LinearLayout selectADoneeLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.currentDoneeLayout = currentDoneeLayout;
    this.donateDescriptionTextview = donateDescriptionTextview;
    this.donateTitleTextview = donateTitleTextview;
    this.donatingSwitch = donatingSwitch;
    this.donatingSwitchLayout = donatingSwitchLayout;
    this.donatingSwitchTitleTextview = donatingSwitchTitleTextview;
    this.doneeImageview = doneeImageview;
    this.doneeNameTextview = doneeNameTextview;
    this.doneeShortDescriptionTextview = doneeShortDescriptionTextview;
    this.myDonationsLayout = myDonationsLayout;
    this.myDonationsTextview = myDonationsTextview;
    this.myDonationsValueTextview = myDonationsValueTextview;
    this.optedInTextview = optedInTextview;
    this.row = row;
    this.selectADoneeLayout = selectADoneeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDonateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDonateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached; with attachToParent true it is then added to parent by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_donate_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDonateHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than the missing-view message. No id has been assigned yet at
      // this point, so this step can never be the cause of a break.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.current_donee_layout;
      // Fifteen lookups follow in the order of the constructor's parameters; each one sets id
      // first, so a break leaves id naming the absent view.
      LinearLayout currentDoneeLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentDoneeLayout == null) {
        break missingId;
      }

      id = R.id.donate_description_textview;
      TextView donateDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (donateDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.donate_title_textview;
      TextView donateTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (donateTitleTextview == null) {
        break missingId;
      }

      id = R.id.donating_switch;
      // Example: if donating_switch is missing, the checks for current_donee_layout,
      // donate_description_textview and donate_title_textview have already passed. The break fires
      // here, the message names donating_switch, and the eleven later views are never searched.
      Switch donatingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (donatingSwitch == null) {
        break missingId;
      }

      id = R.id.donating_switch_layout;
      RelativeLayout donatingSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (donatingSwitchLayout == null) {
        break missingId;
      }

      id = R.id.donating_switch_title_textview;
      TextView donatingSwitchTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (donatingSwitchTitleTextview == null) {
        break missingId;
      }

      id = R.id.donee_imageview;
      ImageView doneeImageview = ViewBindings.findChildViewById(rootView, id);
      if (doneeImageview == null) {
        break missingId;
      }

      id = R.id.donee_name_textview;
      TextView doneeNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (doneeNameTextview == null) {
        break missingId;
      }

      id = R.id.donee_short_description_textview;
      TextView doneeShortDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (doneeShortDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.my_donations_layout;
      RelativeLayout myDonationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (myDonationsLayout == null) {
        break missingId;
      }

      id = R.id.my_donations_textview;
      TextView myDonationsTextview = ViewBindings.findChildViewById(rootView, id);
      if (myDonationsTextview == null) {
        break missingId;
      }

      id = R.id.my_donations_value_textview;
      TextView myDonationsValueTextview = ViewBindings.findChildViewById(rootView, id);
      if (myDonationsValueTextview == null) {
        break missingId;
      }

      id = R.id.opted_in_textview;
      TextView optedInTextview = ViewBindings.findChildViewById(rootView, id);
      if (optedInTextview == null) {
        break missingId;
      }

      id = R.id.row;
      // The generic lookup is type-checked only at this assignment, so a row element that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.select_a_donee_layout;
      LinearLayout selectADoneeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectADoneeLayout == null) {
        break missingId;
      }

      // rootView is cast again here and passed alongside contentLayout, which is the same
      // reference.
      return new FragmentDonateHeaderBinding((RelativeLayout) rootView, contentLayout,
          currentDoneeLayout, donateDescriptionTextview, donateTitleTextview, donatingSwitch,
          donatingSwitchLayout, donatingSwitchTitleTextview, doneeImageview, doneeNameTextview,
          doneeShortDescriptionTextview, myDonationsLayout, myDonationsTextview,
          myDonationsValueTextview, optedInTextview, row, selectADoneeLayout);
    }
    // Reachable only through a break, so id is always assigned here; getResourceName gives the
    // package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
