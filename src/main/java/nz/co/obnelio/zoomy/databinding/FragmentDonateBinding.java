/*
 * Binds the donate fragment layout: a CoordinatorLayout root holding a donee list and a progress
 * bar. inflate builds the tree from that layout, and bind looks up the two children in turn. bind
 * returns a holder only when both exist; otherwise it throws a NullPointerException that names the
 * first missing id.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentDonateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView doneeRecyclerview;

  @NonNull
  public final ProgressBar progressbar;

  private FragmentDonateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView doneeRecyclerview, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.doneeRecyclerview = doneeRecyclerview;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDonateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDonateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the view; with attachToParent true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_donate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDonateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // donee_recyclerview is checked before progressbar, so if both are missing the error names
      // donee_recyclerview.
      id = R.id.donee_recyclerview;
      RecyclerView doneeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (doneeRecyclerview == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout with another root type fails here after
      // both lookups pass.
      return new FragmentDonateBinding((CoordinatorLayout) rootView, doneeRecyclerview, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
