/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * inflate loads the layout, can attach it to a parent, and passes the root to bind. bind checks
 * eight child IDs in a fixed order and wraps one of the found views in its own binding. It either
 * returns the filled holder or throws a NullPointerException naming the first ID not found. The
 * root DrawerLayout is exposed twice, through getRoot and the drawerLayout field, and both refer
 * to the same object.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import nz.co.obnelio.zoomy.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Same object as drawerLayout; bind casts the one root view for both.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final CircleImageView appDrawerFab;

    @NonNull
    public final FrameLayout bottomFragmentContainer;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout fragmentWrapperLayout;

    @NonNull
    public final FloatingActionButton locationFab;

    @NonNull
    public final FrameLayout mainFragmentContainer;

    @NonNull
    public final NavigationView mainNavigationView;

    /**
     * A nested binding rather than a View: bind passes the view found under navigation_drawer to
     * LayoutNavigationDrawerBinding.bind and keeps the result, so the drawer's inner views are
     * reached through this field.
     */
    @NonNull
    public final LayoutNavigationDrawerBinding navigationDrawer;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull CircleImageView appDrawerFab,
            @NonNull FrameLayout bottomFragmentContainer, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout fragmentWrapperLayout,
            @NonNull FloatingActionButton locationFab, @NonNull FrameLayout mainFragmentContainer,
            @NonNull NavigationView mainNavigationView, @NonNull LayoutNavigationDrawerBinding navigationDrawer) {
        this.rootView = rootView;
        this.appDrawerFab = appDrawerFab;
        this.bottomFragmentContainer = bottomFragmentContainer;
        this.coordinatorLayout = coordinatorLayout;
        this.drawerLayout = drawerLayout;
        this.fragmentWrapperLayout = fragmentWrapperLayout;
        this.locationFab = locationFab;
        this.mainFragmentContainer = mainFragmentContainer;
        this.mainNavigationView = mainNavigationView;
        this.navigationDrawer = navigationDrawer;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no LayoutParams from a container and is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the call returns the DrawerLayout root itself rather than
        // parent; parent, when given, only supplies LayoutParams at this point.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true flag needs a non-null parent because addView is called on it directly; the view
        // is added before bind runs any of its checks.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Inside this block id holds the ID currently being looked up, so each break leaves it
        // pointing at the first absent view, which the code after the block reports.
        missingId: {
            id = R.id.app_drawer_fab;
            CircleImageView appDrawerFab = ViewBindings.findChildViewById(rootView, id);
            if (appDrawerFab == null) {
                break missingId;
            }

            id = R.id.bottom_fragment_container;
            FrameLayout bottomFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomFragmentContainer == null) {
                break missingId;
            }

            id = R.id.coordinator_layout;
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            // The drawer is the root itself, not a child; ViewBindings.findChildViewById only
            // searches below the root, so the root is cast instead of looked up, and a
            // non-DrawerLayout root throws ClassCastException here.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.fragment_wrapper_layout;
            FrameLayout fragmentWrapperLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentWrapperLayout == null) {
                break missingId;
            }

            id = R.id.location_fab;
            FloatingActionButton locationFab = ViewBindings.findChildViewById(rootView, id);
            if (locationFab == null) {
                break missingId;
            }

            id = R.id.main_fragment_container;
            FrameLayout mainFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainFragmentContainer == null) {
                break missingId;
            }

            id = R.id.main_navigation_view;
            NavigationView mainNavigationView = ViewBindings.findChildViewById(rootView, id);
            if (mainNavigationView == null) {
                break missingId;
            }

            id = R.id.navigation_drawer;
            View navigationDrawer = ViewBindings.findChildViewById(rootView, id);
            if (navigationDrawer == null) {
                break missingId;
            }
            // The navigation_drawer view is wrapped in its own binding, and that binding, not the
            // raw view, goes into the navigationDrawer field.
            LayoutNavigationDrawerBinding binding_navigationDrawer = LayoutNavigationDrawerBinding.bind(navigationDrawer);

            // Arguments must follow the constructor's parameter order; the first argument and
            // drawerLayout are the same root, cast twice.
            return new ActivityMainBinding((DrawerLayout) rootView, appDrawerFab, bottomFragmentContainer, coordinatorLayout, drawerLayout, fragmentWrapperLayout, locationFab, mainFragmentContainer, mainNavigationView, binding_navigationDrawer);
        }
        String missingId;
        // getResourceName gives the ID's package:type/entry name, e.g. an entry of location_fab
        // when that view is absent, so the message shows which view the layout lacks.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
