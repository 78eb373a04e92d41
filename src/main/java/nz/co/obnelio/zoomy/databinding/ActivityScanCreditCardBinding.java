/*
 * Holds typed references to the views of the activity_scan_credit_card layout, a RelativeLayout
 * root with six required children. inflate loads the layout and passes its root to bind, which
 * searches for each child by ID in order. bind builds an immutable holder, or stops at the first
 * absent ID and throws a NullPointerException naming it.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityScanCreditCardBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Looked up under the ID container; the search starts below rootView, so the root itself never
     * matches.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView logoImageview;

    @NonNull
    public final Button manualButton;

    @NonNull
    public final Button skipButton;

    @NonNull
    public final LinearLayout titleLayout;

    /**
     * Typed only as View, so bind accepts any view class under transparent_box_view.
     */
    @NonNull
    public final View transparentBoxView;

    private ActivityScanCreditCardBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout container, @NonNull ImageView logoImageview,
            @NonNull Button manualButton, @NonNull Button skipButton,
            @NonNull LinearLayout titleLayout, @NonNull View transparentBoxView) {
        this.rootView = rootView;
        this.container = container;
        this.logoImageview = logoImageview;
        this.manualButton = manualButton;
        this.skipButton = skipButton;
        this.titleLayout = titleLayout;
        this.transparentBoxView = transparentBoxView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the view is neither attached nor given container LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanCreditCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With the attach flag false, LayoutInflater returns the RelativeLayout root that bind
        // needs instead of parent.
        View root = inflater.inflate(R.layout.activity_scan_credit_card, parent, false);
        // A true flag calls addView on parent, so parent must be non-null in that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanCreditCardBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every search, so when a break exits the block it holds the ID
        // that failed; e.g. a layout lacking skip_button passes the first three checks and reports
        // skip_button.
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.logo_imageview;
            ImageView logoImageview = ViewBindings.findChildViewById(rootView, id);
            if (logoImageview == null) {
                break missingId;
            }

            id = R.id.manual_button;
            Button manualButton = ViewBindings.findChildViewById(rootView, id);
            if (manualButton == null) {
                break missingId;
            }

            id = R.id.skip_button;
            Button skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.title_layout;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.transparent_box_view;
            View transparentBoxView = ViewBindings.findChildViewById(rootView, id);
            if (transparentBoxView == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException unless the layout's top element is a
            // RelativeLayout.
            return new ActivityScanCreditCardBinding((RelativeLayout) rootView,
                    container,
                    logoImageview,
                    manualButton,
                    skipButton,
                    titleLayout,
                    transparentBoxView);
        }
        String missingId;
        // Turns the failing ID into its resource name for the exception text.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
