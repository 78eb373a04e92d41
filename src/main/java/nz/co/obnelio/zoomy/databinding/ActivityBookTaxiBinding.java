/*
 * Binds the book-taxi layout, whose CoordinatorLayout root holds a single fragment container.
 * inflate builds the tree without attaching it and attaches it to the parent only on request. bind
 * then requires the container view and throws a NullPointerException naming its id if it is
 * absent.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityBookTaxiBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The container that hosts the booking fragment; it is the only child view this binding exposes.
   */
  @NonNull
  public final FragmentContainerView bookTaxiFragment;

  private ActivityBookTaxiBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView bookTaxiFragment) {
    this.rootView = rootView;
    this.bookTaxiFragment = bookTaxiFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookTaxiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookTaxiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the layout root and not the parent; a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_book_taxi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookTaxiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With one lookup, a failure here can only name book_taxi_fragment.
      id = R.id.book_taxi_fragment;
      FragmentContainerView bookTaxiFragment = ViewBindings.findChildViewById(rootView, id);
      if (bookTaxiFragment == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout and throws ClassCastException
      // otherwise.
      return new ActivityBookTaxiBinding((CoordinatorLayout) rootView, bookTaxiFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
