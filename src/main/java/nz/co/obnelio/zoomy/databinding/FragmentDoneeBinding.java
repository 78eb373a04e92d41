/*
 * Binds the donee layout, whose root is a ScrollView, to nine typed child views, among them a
 * RelativeLayout, two progress bars, a button and several text views. Both inflate overloads
 * inflate R.layout.fragment_donee and pass the result to bind. bind can also be called directly on
 * a view that is already inflated. bind resolves every child by id before calling the private
 * constructor, so a returned binding never holds a null field. The first child that cannot be
 * found makes bind throw instead of returning.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentDoneeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView charityImageview;

  @NonNull
  public final TextView charityLongDescTextview;

  @NonNull
  public final TextView charityTitleTextview;

  @NonNull
  public final TextView charityWebsiteTextview;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Separate from donateProgressbar; each is resolved by its own id, so the two can be shown or
   * hidden independently.
   */
  @NonNull
  public final ProgressBar contentProgressbar;

  @NonNull
  public final Button donateButton;

  @NonNull
  public final ProgressBar donateProgressbar;

  @NonNull
  public final TextView optInDescTextview;

  /**
   * Private, so instances come only from bind, after all nine lookups have succeeded.
   */
  private FragmentDoneeBinding(@NonNull ScrollView rootView, @NonNull ImageView charityImageview,
      @NonNull TextView charityLongDescTextview, @NonNull TextView charityTitleTextview,
      @NonNull TextView charityWebsiteTextview, @NonNull RelativeLayout contentLayout,
      @NonNull ProgressBar contentProgressbar, @NonNull Button donateButton,
      @NonNull ProgressBar donateProgressbar, @NonNull TextView optInDescTextview) {
    this.rootView = rootView;
    this.charityImageview = charityImageview;
    this.charityLongDescTextview = charityLongDescTextview;
    this.charityTitleTextview = charityTitleTextview;
    this.charityWebsiteTextview = charityWebsiteTextview;
    this.contentLayout = contentLayout;
    this.contentProgressbar = contentProgressbar;
    this.donateButton = donateButton;
    this.donateProgressbar = donateProgressbar;
    this.optInDescTextview = optInDescTextview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoneeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: no container layout params are applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoneeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted, so parent only supplies
    // layout params and the addView call below does the attaching. A true attachToParent with a
    // null parent reaches addView on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_donee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoneeBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.charity_imageview;
      // The lookup's generic result is cast to the local's declared type, so a view of another
      // class under this id throws ClassCastException here instead of taking the null branch.
      ImageView charityImageview = ViewBindings.findChildViewById(rootView, id);
      if (charityImageview == null) {
        break missingId;
      }

      id = R.id.charity_long_desc_textview;
      TextView charityLongDescTextview = ViewBindings.findChildViewById(rootView, id);
      if (charityLongDescTextview == null) {
        break missingId;
      }

      id = R.id.charity_title_textview;
      TextView charityTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (charityTitleTextview == null) {
        break missingId;
      }

      id = R.id.charity_website_textview;
      TextView charityWebsiteTextview = ViewBindings.findChildViewById(rootView, id);
      if (charityWebsiteTextview == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Lookups run in the order written, so when several children are missing only the first in
      // this order, starting with charity_imageview, is named in the exception.
      id = R.id.content_progressbar;
      ProgressBar contentProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (contentProgressbar == null) {
        break missingId;
      }

      id = R.id.donate_button;
      Button donateButton = ViewBindings.findChildViewById(rootView, id);
      if (donateButton == null) {
        break missingId;
      }

      id = R.id.donate_progressbar;
      ProgressBar donateProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (donateProgressbar == null) {
        break missingId;
      }

      id = R.id.opt_in_desc_textview;
      TextView optInDescTextview = ViewBindings.findChildViewById(rootView, id);
      if (optInDescTextview == null) {
        break missingId;
      }

      // Arguments are positional; with four TextView and two ProgressBar parameters, swapping two
      // of the same type would still compile but bind the wrong view.
      return new FragmentDoneeBinding((ScrollView) rootView, charityImageview,
          charityLongDescTextview, charityTitleTextview, charityWebsiteTextview, contentLayout,
          contentProgressbar, donateButton, donateProgressbar, optInDescTextview);
    }
    // For example, if only donate_button is absent, the first six lookups succeed, id is left at
    // R.id.donate_button, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
