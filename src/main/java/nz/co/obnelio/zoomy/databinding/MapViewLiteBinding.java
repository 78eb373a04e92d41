/*
 * Wraps a layout whose only view is a Google Maps MapView that is also the root, so bind needs no
 * child lookup and both rootView and mapView point to the same object. Both inflate overloads end
 * in bind, as in the other bindings.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;

import nz.co.obnelio.zoomy.R;

public final class MapViewLiteBinding implements ViewBinding {
  @NonNull
  private final MapView rootView;

  @NonNull
  public final MapView mapView;

  private MapViewLiteBinding(@NonNull MapView rootView, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public MapView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapViewLiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapViewLiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_view_lite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapViewLiteBinding bind(@NonNull View rootView) {
    // The explicit check gives a named NullPointerException here, since there is no id lookup that
    // would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the map itself; a root of any other type throws ClassCastException at this cast.
    MapView mapView = (MapView) rootView;

    return new MapViewLiteBinding((MapView) rootView, mapView);
  }
}
