/*
 * Gives typed access to the views of the fragment_map layout. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up the map view and two frame layouts by ID,
 * then wraps them with the root in a holder whose fields are final. bind can also wrap a tree
 * inflated elsewhere, and callers reach the top view through getRoot.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import nz.co.obnelio.zoomy.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout selectLocationLayout;

  @NonNull
  public final FrameLayout selectLocationTargetLayout;

  private FragmentMapBinding(@NonNull FrameLayout rootView, @NonNull MapView mapView,
      @NonNull FrameLayout selectLocationLayout,
      @NonNull FrameLayout selectLocationTargetLayout) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.selectLocationLayout = selectLocationLayout;
    this.selectLocationTargetLayout = selectLocationTargetLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater give root layout params that suit parent;
    // attaching is then done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID it
    // searched for, so the first missing view in lookup order is the one reported.
    missingId: {
      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.select_location_layout;
      FrameLayout selectLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationLayout == null) {
        break missingId;
      }

      id = R.id.select_location_target_layout;
      FrameLayout selectLocationTargetLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationTargetLayout == null) {
        break missingId;
      }

      return new FragmentMapBinding((FrameLayout) rootView, mapView, selectLocationLayout,
          selectLocationTargetLayout);
    }
    // For example, if map_view is found but select_location_layout is not, id holds
    // R.id.select_location_layout and the message ends with its full resource name, of the form
    // package:id/select_location_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
