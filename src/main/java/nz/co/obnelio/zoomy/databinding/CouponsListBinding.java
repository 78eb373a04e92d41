/*
 * Turns the coupons_list layout into typed fields. inflate builds the views and hands the root to
 * bind, which looks up the guideline and the header row by id and wraps them with the root. bind
 * also serves views inflated elsewhere. It fails with the id of the first required child it cannot
 * find.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

/**
 * View binding for coupons_list, inflated on its own or reached through the include in
 * fragment_coupons. Holds the header row and the guideline that sets where the list starts.
 */
public final class CouponsListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final LinearLayout headerLayout;

    private CouponsListBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
            @NonNull LinearLayout headerLayout) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.headerLayout = headerLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CouponsListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have nothing to resolve against, so
        // LayoutInflater drops them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouponsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always passed as false here. With true, inflate would return the
        // parent instead of the new root, and bind would search the wrong view. The parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.coupons_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouponsListBinding bind(@NonNull View rootView) {
        int id;
        // id holds the id being looked up, so when either lookup breaks out of the block, the
        // message below names that view. The guideline is checked first.
        missingId: {
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new CouponsListBinding((ConstraintLayout) rootView, guideline, headerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
