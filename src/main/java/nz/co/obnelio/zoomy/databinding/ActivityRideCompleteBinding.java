/*
 * Holds typed references to the views of the activity_ride_complete layout, a FrameLayout root
 * with sixteen required children. One of those children is wrapped in a nested MapViewLiteBinding.
 * inflate loads the layout, can add it to a parent, and calls bind, which checks the children by
 * ID in a fixed order. When all are found, bind returns an immutable holder; the first missing ID
 * ends the checks and is reported in a NullPointerException. Callers then work with the rating,
 * fare and map views through the public fields.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityRideCompleteBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which keeps its FrameLayout type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button addCommentButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView discountTextview;

    @NonNull
    public final TextView donationTextview;

    @NonNull
    public final ImageView driverProfileImageview;

    @NonNull
    public final LinearLayout fareLayout;

    @NonNull
    public final TextView fareTextview;

    @NonNull
    public final LinearLayout mapLayout;

    /**
     * A binding rather than a View: bind hands the view found under map_view to
     * MapViewLiteBinding.bind and stores what it returns, so the map's own views are reached
     * through this object.
     */
    @NonNull
    public final MapViewLiteBinding mapView;

    @NonNull
    public final TextView paidStatusTextview;

    @NonNull
    public final TextView pleaseRateNameTextview;

    /**
     * One of two progress bars: this one sits under the progressbar ID and submitRatingProgressbar
     * under its own ID; each is looked up separately and neither lookup can stand in for the
     * other.
     */
    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final LinearLayout ratingLayout;

    @NonNull
    public final RatingBar ratingbar;

    @NonNull
    public final Button submit;

    @NonNull
    public final ProgressBar submitRatingProgressbar;

    /**
     * Seventeen parameters, assigned one-to-one to fields; bind must pass them in exactly this
     * order, since several share a type, such as the five TextViews, and a swap would still
     * compile.
     */
    private ActivityRideCompleteBinding(@NonNull FrameLayout rootView,
            @NonNull Button addCommentButton, @NonNull LinearLayout contentLayout,
            @NonNull TextView discountTextview, @NonNull TextView donationTextview,
            @NonNull ImageView driverProfileImageview, @NonNull LinearLayout fareLayout,
            @NonNull TextView fareTextview, @NonNull LinearLayout mapLayout,
            @NonNull MapViewLiteBinding mapView, @NonNull TextView paidStatusTextview,
            @NonNull TextView pleaseRateNameTextview, @NonNull ProgressBar progressbar,
            @NonNull LinearLayout ratingLayout, @NonNull RatingBar ratingbar,
            @NonNull Button submit, @NonNull ProgressBar submitRatingProgressbar) {
        this.rootView = rootView;
        this.addCommentButton = addCommentButton;
        this.contentLayout = contentLayout;
        this.discountTextview = discountTextview;
        this.donationTextview = donationTextview;
        this.driverProfileImageview = driverProfileImageview;
        this.fareLayout = fareLayout;
        this.fareTextview = fareTextview;
        this.mapLayout = mapLayout;
        this.mapView = mapView;
        this.paidStatusTextview = paidStatusTextview;
        this.pleaseRateNameTextview = pleaseRateNameTextview;
        this.progressbar = progressbar;
        this.ratingLayout = ratingLayout;
        this.ratingbar = ratingbar;
        this.submit = submit;
        this.submitRatingProgressbar = submitRatingProgressbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRideCompleteBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no container LayoutParams are generated and the view is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRideCompleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // LayoutInflater's attach flag is false so the call hands back the layout's root, the view
        // bind will cast to FrameLayout, instead of parent.
        View root = inflater.inflate(R.layout.activity_ride_complete, parent, false);
        // addView is called on parent directly, so passing true requires a non-null parent;
        // attachment happens before bind runs its checks.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRideCompleteBinding bind(@NonNull View rootView) {
        int id;
        // Before each search id is set to the ID being sought, so a break leaves it on the first
        // view not found; e.g. if the first eight views exist but map_view does not, the message
        // names map_view and the remaining seven lookups never run.
        missingId: {
            id = R.id.add_comment_button;
            Button addCommentButton = ViewBindings.findChildViewById(rootView, id);
            if (addCommentButton == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.discount_textview;
            TextView discountTextview = ViewBindings.findChildViewById(rootView, id);
            if (discountTextview == null) {
                break missingId;
            }

            id = R.id.donation_textview;
            TextView donationTextview = ViewBindings.findChildViewById(rootView, id);
            if (donationTextview == null) {
                break missingId;
            }

            id = R.id.driver_profile_imageview;
            ImageView driverProfileImageview = ViewBindings.findChildViewById(rootView, id);
            if (driverProfileImageview == null) {
                break missingId;
            }

            id = R.id.fare_layout;
            LinearLayout fareLayout = ViewBindings.findChildViewById(rootView, id);
            if (fareLayout == null) {
                break missingId;
            }

            id = R.id.fare_textview;
            TextView fareTextview = ViewBindings.findChildViewById(rootView, id);
            if (fareTextview == null) {
                break missingId;
            }

            id = R.id.map_layout;
            LinearLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
            if (mapLayout == null) {
                break missingId;
            }

            id = R.id.map_view;
            // Kept as a plain View; only the nested binding created next needs a typed handle to
            // it.
            View mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }
            // The map view is wrapped before the later lookups run, so this bind call happens even
            // when a view checked afterwards turns out to be missing.
            MapViewLiteBinding binding_mapView = MapViewLiteBinding.bind(mapView);

            id = R.id.paid_status_textview;
            TextView paidStatusTextview = ViewBindings.findChildViewById(rootView, id);
            if (paidStatusTextview == null) {
                break missingId;
            }

            id = R.id.please_rate_name_textview;
            TextView pleaseRateNameTextview = ViewBindings.findChildViewById(rootView, id);
            if (pleaseRateNameTextview == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.rating_layout;
            LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
            if (ratingLayout == null) {
                break missingId;
            }

            id = R.id.ratingbar;
            RatingBar ratingbar = ViewBindings.findChildViewById(rootView, id);
            if (ratingbar == null) {
                break missingId;
            }

            id = R.id.submit;
            Button submit = ViewBindings.findChildViewById(rootView, id);
            if (submit == null) {
                break missingId;
            }

            // Last of the sixteen lookups; reaching the return below means every required view was
            // found.
            id = R.id.submit_rating_progressbar;
            ProgressBar submitRatingProgressbar = ViewBindings.findChildViewById(rootView, id);
            if (submitRatingProgressbar == null) {
                break missingId;
            }

            // The FrameLayout cast requires that type at the layout root; binding_mapView goes in
            // where the constructor expects the nested MapViewLiteBinding.
            return new ActivityRideCompleteBinding((FrameLayout) rootView,
                    addCommentButton,
                    contentLayout,
                    discountTextview,
                    donationTextview,
                    driverProfileImageview,
                    fareLayout,
                    fareTextview,
                    mapLayout,
                    binding_mapView,
                    paidStatusTextview,
                    pleaseRateNameTextview,
                    progressbar,
                    ratingLayout,
                    ratingbar,
                    submit,
                    submitRatingProgressbar);
        }
        String missingId;
        // getResourceName maps the integer ID back to its package:type/entry name, so the message
        // shows an ID name ending in id/ratingbar, for instance, rather than a number.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
