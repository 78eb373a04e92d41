/*
 * Attaches a ZMMapFragment to its inflated layout: it finds the map view and the two
 * location-selection frame layouts under the given root and stores them in the fragment's fields.
 * A required view that is absent or of another type makes construction throw. unbind nulls those
 * fields so the fragment no longer holds the views, and it throws if called twice.
 */
package nz.co.obnelio.zoomy.ui.map;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import nz.co.obnelio.zoomy.R;

public class ZMMapFragment_ViewBinding implements Unbinder {
    private ZMMapFragment target;

    public ZMMapFragment_ViewBinding(ZMMapFragment target, View source) {
        this.target = target;

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
        target.mSelectLocationLayout = Utils.findRequiredViewAsType(source, R.id.select_location_layout, "field 'mSelectLocationLayout'", FrameLayout.class);
        target.mSelectLocationTargetLayout = Utils.findRequiredViewAsType(source, R.id.select_location_target_layout, "field 'mSelectLocationTargetLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ZMMapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.mSelectLocationLayout = null;
        target.mSelectLocationTargetLayout = null;
    }
}
