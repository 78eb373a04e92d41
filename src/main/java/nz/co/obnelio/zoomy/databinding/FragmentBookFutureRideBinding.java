/*
 * Holds typed references to the twelve named views of the fragment_book_future_ride layout under a
 * ConstraintLayout root: a CalendarView, a TimePicker, their title and value labels, a heading and
 * a request button. inflate creates the views and hands the root to bind. bind looks each id up in
 * declaration order and either builds the binding or throws with the name of the first absent id.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentBookFutureRideBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the binding only references views and keeps no other state.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * A platform CalendarView, so the date shows inline in the layout and not in a dialog.
   */
  @NonNull
  public final CalendarView datePicker;

  /**
   * dateTitleLayout and timeTitleLayout are nested ConstraintLayouts; their text views are bound
   * as separate fields, so no lookups inside them are needed.
   */
  @NonNull
  public final ConstraintLayout dateTitleLayout;

  @NonNull
  public final TextView dateTitleTextView;

  @NonNull
  public final TextView dateValueTextView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final LinearLayout requestButtonsContainer;

  @NonNull
  public final Button requestCarButton;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final ConstraintLayout timeTitleLayout;

  @NonNull
  public final TextView timeTitleTextView;

  @NonNull
  public final TextView timeValueTextView;

  /**
   * Private; every instance comes from bind, so no field can be null.
   */
  private FragmentBookFutureRideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull CalendarView datePicker,
      @NonNull ConstraintLayout dateTitleLayout, @NonNull TextView dateTitleTextView,
      @NonNull TextView dateValueTextView, @NonNull TextView heading,
      @NonNull LinearLayout requestButtonsContainer, @NonNull Button requestCarButton,
      @NonNull TimePicker timePicker, @NonNull ConstraintLayout timeTitleLayout,
      @NonNull TextView timeTitleTextView, @NonNull TextView timeValueTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.datePicker = datePicker;
    this.dateTitleLayout = dateTitleLayout;
    this.dateTitleTextView = dateTitleTextView;
    this.dateValueTextView = dateValueTextView;
    this.heading = heading;
    this.requestButtonsContainer = requestButtonsContainer;
    this.requestCarButton = requestCarButton;
    this.timePicker = timePicker;
    this.timeTitleLayout = timeTitleLayout;
    this.timeTitleTextView = timeTitleTextView;
    this.timeValueTextView = timeValueTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookFutureRideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root gets default layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookFutureRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as this layout's root, and the optional addView
    // attaches it afterwards; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_future_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookFutureRideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error message.
    int id;
    // Success leaves through the final return, and any null lookup breaks out with that view's id
    // still in id.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.date_picker;
      // The CalendarView type is fixed by this variable, so a view with this id of another class
      // throws ClassCastException instead of breaking.
      CalendarView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.date_title_layout;
      ConstraintLayout dateTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateTitleLayout == null) {
        break missingId;
      }

      id = R.id.date_title_text_view;
      TextView dateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTitleTextView == null) {
        break missingId;
      }

      id = R.id.date_value_text_view;
      TextView dateValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateValueTextView == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.request_buttons_container;
      LinearLayout requestButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestButtonsContainer == null) {
        break missingId;
      }

      id = R.id.request_car_button;
      Button requestCarButton = ViewBindings.findChildViewById(rootView, id);
      if (requestCarButton == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.time_title_layout;
      ConstraintLayout timeTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeTitleLayout == null) {
        break missingId;
      }

      id = R.id.time_title_text_view;
      TextView timeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTitleTextView == null) {
        break missingId;
      }

      id = R.id.time_value_text_view;
      TextView timeValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeValueTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and the arguments must match the constructor's
      // parameter order; dateTitleLayout and timeTitleLayout share a type, so swapping them would
      // compile unnoticed.
      return new FragmentBookFutureRideBinding((ConstraintLayout) rootView, backButton, datePicker,
          dateTitleLayout, dateTitleTextView, dateValueTextView, heading, requestButtonsContainer,
          requestCarButton, timePicker, timeTitleLayout, timeTitleTextView, timeValueTextView);
    }
    // For example, with heading and time_picker both absent, heading is checked first and is the
    // id named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
