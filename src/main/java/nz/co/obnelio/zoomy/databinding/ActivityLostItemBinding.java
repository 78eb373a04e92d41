/*
 * Holds typed references to the views of the activity_lost_item layout. inflate loads that layout,
 * can add it to a parent, and hands the root to bind. bind looks up four required children by ID
 * and returns an immutable holder. If a child is absent, it throws a NullPointerException naming
 * the first ID it could not find. Callers reach the views through the public final fields and the
 * LinearLayout through getRoot.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityLostItemBinding implements ViewBinding {
    /**
     * Kept private so the root is reached through getRoot, whose return type narrows ViewBinding's
     * View to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView countTextview;

    @NonNull
    public final EditText descriptionEdittext;

    @NonNull
    public final TextView mobileNumberTextview;

    @NonNull
    public final ProgressBar progressbar;

    private ActivityLostItemBinding(@NonNull LinearLayout rootView, @NonNull TextView countTextview,
            @NonNull EditText descriptionEdittext, @NonNull TextView mobileNumberTextview,
            @NonNull ProgressBar progressbar) {
        this.rootView = rootView;
        this.countTextview = countTextview;
        this.descriptionEdittext = descriptionEdittext;
        this.mobileNumberTextview = mobileNumberTextview;
        this.progressbar = progressbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLostItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes get no container LayoutParams and the view
        // is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps LayoutInflater returning the layout's own root rather than parent,
        // which is the view bind must receive; parent, when given, only supplies LayoutParams
        // here.
        View root = inflater.inflate(R.layout.activity_lost_item, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLostItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id on the first view
        // not found; e.g. if count_textview exists but description_edittext does not, the message
        // names description_edittext.
        missingId: {
            id = R.id.count_textview;
            TextView countTextview = ViewBindings.findChildViewById(rootView, id);
            if (countTextview == null) {
                break missingId;
            }

            id = R.id.description_edittext;
            EditText descriptionEdittext = ViewBindings.findChildViewById(rootView, id);
            if (descriptionEdittext == null) {
                break missingId;
            }

            id = R.id.mobile_number_textview;
            TextView mobileNumberTextview = ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberTextview == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root raises
            // ClassCastException here.
            return new ActivityLostItemBinding((LinearLayout) rootView, countTextview, descriptionEdittext,
                    mobileNumberTextview, progressbar);
        }
        // getResourceName turns the numeric ID into its package:type/entry name so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
