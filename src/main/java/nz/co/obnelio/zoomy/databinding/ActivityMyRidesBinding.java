/*
 * Wraps the activity_my_rides layout. inflate builds the view tree and passes its root to bind,
 * which requires a single child, fragment_container. bind returns a holder exposing that child
 * alongside the CoordinatorLayout root, or throws a NullPointerException naming the missing ID.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityMyRidesBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The only child bind requires.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivityMyRidesBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMyRidesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyRidesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps LayoutInflater returning the layout root, which bind needs; parent only
        // supplies LayoutParams, and attachToParent true requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_my_rides, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyRidesBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup, id can only be fragment_container when the break runs.
        missingId: {
            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a CoordinatorLayout.
            return new ActivityMyRidesBinding((CoordinatorLayout) rootView, fragmentContainer);
        }
        String missingId;
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
