/*
 * Holds typed references to every view in the fragment_ride layout, so the code that uses them
 * reads fields instead of repeated id lookups. Both inflate overloads build the view tree and pass
 * its root to bind. bind looks up each required view by id and then hands them all to the private
 * constructor, which stores them in final fields. If any view is missing, bind stops at the first
 * gap and throws a NullPointerException that names that view's resource. The map area is held as a
 * nested MapViewLiteBinding rather than as a plain view. Once built, the object only exposes the
 * same view instances and never changes which views it holds.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

/**
 * Every public field is final and non-null once construction finishes, because bind only calls the
 * constructor after all of its lookups have succeeded. A caller can therefore use any field
 * without a null check.
 */
public final class FragmentRideBinding implements ViewBinding {

    /**
     * This field is private and reached only through getRoot. It holds the same view object that
     * was passed to bind, cast to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView arrivedTextView;

    @NonNull
    public final TextView arrivedTitleTextView;

    @NonNull
    public final ImageView arrowImageView;

    @NonNull
    public final Button bookTaxiButton;

    @NonNull
    public final Button callButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView cancelledTextView;

    @NonNull
    public final TextView companyTextView;

    @NonNull
    public final TextView companyTitleTextView;

    /**
     * Typed as ConstraintLayout, so the lookup in bind fails with a cast error if the layout gives
     * this id to any other kind of container.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView dateTextView;

    @NonNull
    public final TextView dateTitleTextView;

    @NonNull
    public final View destinationDotView;

    @NonNull
    public final TextView detailsTitleTextView;

    /**
     * A ConstraintLayout Barrier is a helper that other views can be constrained to. It has no
     * content of its own, so the field is mainly useful for reading or changing which views it
     * follows.
     */
    @NonNull
    public final Barrier detailsTopBarrier;

    @NonNull
    public final TextView donationTextView;

    @NonNull
    public final TextView donationTitleTextView;

    @NonNull
    public final View driverDelimeterView;

    @NonNull
    public final ConstraintLayout driverDetailsLayout;

    @NonNull
    public final TextView driverNameTextview;

    @NonNull
    public final ImageView driverProfileImageview;

    @NonNull
    public final TextView driverRatingTextview;

    @NonNull
    public final TextView driverTitleTextView;

    @NonNull
    public final TextView durationTextView;

    @NonNull
    public final TextView durationTitleTextView;

    /**
     * errorsBottom and errorsTop are Barriers that bracket a region, and errorsGroup is a Group. A
     * ConstraintLayout Group applies its visibility to all the views it references, so the views
     * it lists can be shown or hidden together.
     */
    @NonNull
    public final Barrier errorsBottom;

    @NonNull
    public final Group errorsGroup;

    @NonNull
    public final Barrier errorsTop;

    @NonNull
    public final ConstraintLayout fareDetailsLayout;

    @NonNull
    public final View findLostItemDelimeterView;

    /**
     * Declared as a Button even though its name ends in TextView. The lookup in bind casts to
     * Button, so the layout must define this id on a Button or on a subclass of Button.
     */
    @NonNull
    public final Button findLostItemTextView;

    @NonNull
    public final TextView findLostItemTitleTextView;

    @NonNull
    public final TextView fromAddressTextView;

    @NonNull
    public final TextView fromCityTextView;

    @NonNull
    public final View fromDotView;

    /**
     * Guidelines are invisible anchors inside ConstraintLayout. Holding them here lets code move
     * them at run time, for example by changing their guide position.
     */
    @NonNull
    public final Guideline horizontalBottomGuideline;

    @NonNull
    public final Guideline horizontalTopGuideline;

    @NonNull
    public final View mapDelimeterView;

    @NonNull
    public final TextView mapTitleTextView;

    /**
     * Unlike the other fields, this holds a nested binding object. bind creates it from the view
     * with id map_view, so the views inside that included layout are reached through this object
     * and not as fields of this class.
     */
    @NonNull
    public final MapViewLiteBinding mapView;

    @NonNull
    public final TextView numberPlateTextview;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final ImageView ratingImageview;

    @NonNull
    public final TextView ratingTitleTextView;

    /**
     * repaymentBarrier, repaymentGroup and the repayment views that follow make up one section.
     * Setting the Group's visibility affects every view it references, so code should use the
     * Group rather than toggling those views one by one.
     */
    @NonNull
    public final Barrier repaymentBarrier;

    @NonNull
    public final Button repaymentButton;

    @NonNull
    public final View repaymentDelimeterView;

    @NonNull
    public final Group repaymentGroup;

    @NonNull
    public final TextView repaymentMsgTextView;

    @NonNull
    public final TextView repaymentTitleTextView;

    @NonNull
    public final Button requestZoomyButton;

    @NonNull
    public final TextView rideCanceledBody;

    @NonNull
    public final ConstraintLayout rideCanceledLayout;

    @NonNull
    public final TextView rideCanceledTitle;

    @NonNull
    public final TextView rideFareTextView;

    @NonNull
    public final TextView rideFareTitleTextView;

    @NonNull
    public final ImageView serviceRideTypeIcon;

    @NonNull
    public final TextView serviceSubtitleTextView;

    @NonNull
    public final TextView serviceTitleTextView;

    @NonNull
    public final TextView timeTextView;

    @NonNull
    public final TextView timeTitleTextView;

    @NonNull
    public final TextView toAddressTextView;

    @NonNull
    public final TextView toCityTextView;

    @NonNull
    public final TextView totalFareTextView;

    @NonNull
    public final TextView totalFareTitleTextView;

    @NonNull
    public final TextView vehicleInfoTextview;

    /**
     * verticalStartGuideline, verticalEndGuideline and verticalTextAlignmentGuideline are the last
     * three views that bind looks up. Because they are checked last, they are only reached when
     * every earlier lookup has succeeded.
     */
    @NonNull
    public final Guideline verticalEndGuideline;

    @NonNull
    public final Guideline verticalStartGuideline;

    @NonNull
    public final Guideline verticalTextAlignmentGuideline;

    /**
     * The constructor is private, so bind is the only way to build an instance. The parameter
     * order must match the argument list in bind exactly. Many neighbouring parameters share the
     * type TextView, so swapping two of them would still compile but would put the wrong view in a
     * field.
     */
    private FragmentRideBinding(@NonNull FrameLayout rootView, @NonNull TextView arrivedTextView,
            @NonNull TextView arrivedTitleTextView, @NonNull ImageView arrowImageView,
            @NonNull Button bookTaxiButton, @NonNull Button callButton,
            @NonNull Button cancelButton, @NonNull TextView cancelledTextView,
            @NonNull TextView companyTextView, @NonNull TextView companyTitleTextView,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView dateTextView,
            @NonNull TextView dateTitleTextView, @NonNull View destinationDotView,
            @NonNull TextView detailsTitleTextView, @NonNull Barrier detailsTopBarrier,
            @NonNull TextView donationTextView, @NonNull TextView donationTitleTextView,
            @NonNull View driverDelimeterView, @NonNull ConstraintLayout driverDetailsLayout,
            @NonNull TextView driverNameTextview, @NonNull ImageView driverProfileImageview,
            @NonNull TextView driverRatingTextview, @NonNull TextView driverTitleTextView,
            @NonNull TextView durationTextView, @NonNull TextView durationTitleTextView,
            @NonNull Barrier errorsBottom, @NonNull Group errorsGroup, @NonNull Barrier errorsTop,
            @NonNull ConstraintLayout fareDetailsLayout, @NonNull View findLostItemDelimeterView,
            @NonNull Button findLostItemTextView, @NonNull TextView findLostItemTitleTextView,
            @NonNull TextView fromAddressTextView, @NonNull TextView fromCityTextView,
            @NonNull View fromDotView, @NonNull Guideline horizontalBottomGuideline,
            @NonNull Guideline horizontalTopGuideline, @NonNull View mapDelimeterView,
            @NonNull TextView mapTitleTextView, @NonNull MapViewLiteBinding mapView,
            @NonNull TextView numberPlateTextview, @NonNull ProgressBar progressBar,
            @NonNull RatingBar ratingBar, @NonNull ImageView ratingImageview,
            @NonNull TextView ratingTitleTextView, @NonNull Barrier repaymentBarrier,
            @NonNull Button repaymentButton, @NonNull View repaymentDelimeterView,
            @NonNull Group repaymentGroup, @NonNull TextView repaymentMsgTextView,
            @NonNull TextView repaymentTitleTextView, @NonNull Button requestZoomyButton,
            @NonNull TextView rideCanceledBody, @NonNull ConstraintLayout rideCanceledLayout,
            @NonNull TextView rideCanceledTitle, @NonNull TextView rideFareTextView,
            @NonNull TextView rideFareTitleTextView, @NonNull ImageView serviceRideTypeIcon,
            @NonNull TextView serviceSubtitleTextView, @NonNull TextView serviceTitleTextView,
            @NonNull TextView timeTextView, @NonNull TextView timeTitleTextView,
            @NonNull TextView toAddressTextView, @NonNull TextView toCityTextView,
            @NonNull TextView totalFareTextView, @NonNull TextView totalFareTitleTextView,
            @NonNull TextView vehicleInfoTextview, @NonNull Guideline verticalEndGuideline,
            @NonNull Guideline verticalStartGuideline,
            @NonNull Guideline verticalTextAlignmentGuideline) {
        // Each assignment just copies a reference, so the order of these assignments makes no
        // difference. Nothing here re-checks for null; the non-null guarantee rests entirely on
        // the checks in bind.
        this.rootView = rootView;
        this.arrivedTextView = arrivedTextView;
        this.arrivedTitleTextView = arrivedTitleTextView;
        this.arrowImageView = arrowImageView;
        this.bookTaxiButton = bookTaxiButton;
        this.callButton = callButton;
        this.cancelButton = cancelButton;
        this.cancelledTextView = cancelledTextView;
        this.companyTextView = companyTextView;
        this.companyTitleTextView = companyTitleTextView;
        this.contentLayout = contentLayout;
        this.dateTextView = dateTextView;
        this.dateTitleTextView = dateTitleTextView;
        this.destinationDotView = destinationDotView;
        this.detailsTitleTextView = detailsTitleTextView;
        this.detailsTopBarrier = detailsTopBarrier;
        this.donationTextView = donationTextView;
        this.donationTitleTextView = donationTitleTextView;
        this.driverDelimeterView = driverDelimeterView;
        this.driverDetailsLayout = driverDetailsLayout;
        this.driverNameTextview = driverNameTextview;
        this.driverProfileImageview = driverProfileImageview;
        this.driverRatingTextview = driverRatingTextview;
        this.driverTitleTextView = driverTitleTextView;
        this.durationTextView = durationTextView;
        this.durationTitleTextView = durationTitleTextView;
        this.errorsBottom = errorsBottom;
        this.errorsGroup = errorsGroup;
        this.errorsTop = errorsTop;
        this.fareDetailsLayout = fareDetailsLayout;
        this.findLostItemDelimeterView = findLostItemDelimeterView;
        this.findLostItemTextView = findLostItemTextView;
        this.findLostItemTitleTextView = findLostItemTitleTextView;
        this.fromAddressTextView = fromAddressTextView;
        this.fromCityTextView = fromCityTextView;
        this.fromDotView = fromDotView;
        this.horizontalBottomGuideline = horizontalBottomGuideline;
        this.horizontalTopGuideline = horizontalTopGuideline;
        this.mapDelimeterView = mapDelimeterView;
        this.mapTitleTextView = mapTitleTextView;
        this.mapView = mapView;
        this.numberPlateTextview = numberPlateTextview;
        this.progressBar = progressBar;
        this.ratingBar = ratingBar;
        this.ratingImageview = ratingImageview;
        this.ratingTitleTextView = ratingTitleTextView;
        this.repaymentBarrier = repaymentBarrier;
        this.repaymentButton = repaymentButton;
        this.repaymentDelimeterView = repaymentDelimeterView;
        this.repaymentGroup = repaymentGroup;
        this.repaymentMsgTextView = repaymentMsgTextView;
        this.repaymentTitleTextView = repaymentTitleTextView;
        this.requestZoomyButton = requestZoomyButton;
        this.rideCanceledBody = rideCanceledBody;
        this.rideCanceledLayout = rideCanceledLayout;
        this.rideCanceledTitle = rideCanceledTitle;
        this.rideFareTextView = rideFareTextView;
        this.rideFareTitleTextView = rideFareTitleTextView;
        this.serviceRideTypeIcon = serviceRideTypeIcon;
        this.serviceSubtitleTextView = serviceSubtitleTextView;
        this.serviceTitleTextView = serviceTitleTextView;
        this.timeTextView = timeTextView;
        this.timeTitleTextView = timeTitleTextView;
        this.toAddressTextView = toAddressTextView;
        this.toCityTextView = toCityTextView;
        this.totalFareTextView = totalFareTextView;
        this.totalFareTitleTextView = totalFareTitleTextView;
        this.vehicleInfoTextview = vehicleInfoTextview;
        this.verticalEndGuideline = verticalEndGuideline;
        this.verticalStartGuideline = verticalStartGuideline;
        this.verticalTextAlignmentGuideline = verticalTextAlignmentGuideline;
    }

    /**
     * Part of the ViewBinding contract. It returns the same FrameLayout that bind received,
     * narrowed from View so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent set to false. Without a parent,
     * LayoutInflater does not create LayoutParams from the root element's layout attributes, so
     * the caller must supply them when adding the view.
     */
    @NonNull
    public static FragmentRideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because it is used directly in
     * addView. A null parent together with false is allowed and behaves like the one-argument
     * overload.
     */
    @NonNull
    public static FragmentRideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The last argument is always false, even when the caller wants the view attached. With
        // false, inflate returns the inflated root, and bind needs that root, not the parent. If
        // it were true, inflate would return the parent, bind would search the wrong tree and then
        // fail on the FrameLayout cast. Passing parent still lets it supply LayoutParams for the
        // root.
        View root = inflater.inflate(R.layout.fragment_ride, parent, false);
        // Attaching is done here, after inflation, so the view ends up attached exactly as if
        // inflate had attached it, while root keeps pointing at the inflated view.
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is built from the inflated root, whether or not it was added to the parent.
        return bind(root);
    }

    /**
     * The check and the rest of the setup run in order: first every lookup in a fixed sequence,
     * then one constructor call. A failed lookup leaves no partial binding behind, because the
     * constructor is never reached.
     */
    @NonNull
    public static FragmentRideBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so the first missing view can be named in the error.
        int id;
        // Each break jumps past the return at the end of this block and lands on the error code
        // below it. The block can therefore finish in only two ways: by returning a complete
        // binding, or by falling through to the throw with id set to the lookup that failed.
        missingId: {
            // Example: if arrived_text_view is present but arrived_title_text_view is absent, id
            // holds R.id.arrived_title_text_view when the break happens. The message then names
            // that view, and none of the later lookups are tried.
            id = R.id.arrived_text_view;
            // The generic lookup infers TextView from the variable it is assigned to. If a view
            // with this id exists but is of another class, the unchecked cast throws a
            // ClassCastException at this assignment instead of taking the missing-view path.
            TextView arrivedTextView = ViewBindings.findChildViewById(rootView, id);
            if (arrivedTextView == null) {
                break missingId;
            }

            id = R.id.arrived_title_text_view;
            TextView arrivedTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (arrivedTitleTextView == null) {
                break missingId;
            }

            id = R.id.arrow_image_view;
            ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
            if (arrowImageView == null) {
                break missingId;
            }

            id = R.id.book_taxi_button;
            Button bookTaxiButton = ViewBindings.findChildViewById(rootView, id);
            if (bookTaxiButton == null) {
                break missingId;
            }

            id = R.id.call_button;
            Button callButton = ViewBindings.findChildViewById(rootView, id);
            if (callButton == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.cancelled_text_view;
            TextView cancelledTextView = ViewBindings.findChildViewById(rootView, id);
            if (cancelledTextView == null) {
                break missingId;
            }

            id = R.id.company_text_view;
            TextView companyTextView = ViewBindings.findChildViewById(rootView, id);
            if (companyTextView == null) {
                break missingId;
            }

            id = R.id.company_title_text_view;
            TextView companyTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (companyTitleTextView == null) {
                break missingId;
            }

            // A null check only catches an id that is missing, not one used on the wrong kind of
            // view. A view that is not a ConstraintLayout fails here with a ClassCastException,
            // not with the missing-view message.
            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.date_text_view;
            TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
            if (dateTextView == null) {
                break missingId;
            }

            id = R.id.date_title_text_view;
            TextView dateTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (dateTitleTextView == null) {
                break missingId;
            }

            // Typed as a plain View, so any kind of view with this id passes. Only absence can
            // make this lookup fail.
            id = R.id.destination_dot_view;
            View destinationDotView = ViewBindings.findChildViewById(rootView, id);
            if (destinationDotView == null) {
                break missingId;
            }

            id = R.id.details_title_text_view;
            TextView detailsTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (detailsTitleTextView == null) {
                break missingId;
            }

            id = R.id.details_top_barrier;
            Barrier detailsTopBarrier = ViewBindings.findChildViewById(rootView, id);
            if (detailsTopBarrier == null) {
                break missingId;
            }

            id = R.id.donation_text_view;
            TextView donationTextView = ViewBindings.findChildViewById(rootView, id);
            if (donationTextView == null) {
                break missingId;
            }

            id = R.id.donation_title_text_view;
            TextView donationTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (donationTitleTextView == null) {
                break missingId;
            }

            id = R.id.driver_delimeter_view;
            View driverDelimeterView = ViewBindings.findChildViewById(rootView, id);
            if (driverDelimeterView == null) {
                break missingId;
            }

            id = R.id.driver_details_layout;
            ConstraintLayout driverDetailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (driverDetailsLayout == null) {
                break missingId;
            }

            id = R.id.driver_name_textview;
            TextView driverNameTextview = ViewBindings.findChildViewById(rootView, id);
            if (driverNameTextview == null) {
                break missingId;
            }

            id = R.id.driver_profile_imageview;
            ImageView driverProfileImageview = ViewBindings.findChildViewById(rootView, id);
            if (driverProfileImageview == null) {
                break missingId;
            }

            id = R.id.driver_rating_textview;
            TextView driverRatingTextview = ViewBindings.findChildViewById(rootView, id);
            if (driverRatingTextview == null) {
                break missingId;
            }

            id = R.id.driver_title_text_view;
            TextView driverTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (driverTitleTextView == null) {
                break missingId;
            }

            id = R.id.duration_text_view;
            TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
            if (durationTextView == null) {
                break missingId;
            }

            id = R.id.duration_title_text_view;
            TextView durationTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (durationTitleTextView == null) {
                break missingId;
            }

            id = R.id.errors_bottom;
            Barrier errorsBottom = ViewBindings.findChildViewById(rootView, id);
            if (errorsBottom == null) {
                break missingId;
            }

            // A Group is found by id like any other child. Its null check guards the helper
            // element itself, not the views it references.
            id = R.id.errors_group;
            Group errorsGroup = ViewBindings.findChildViewById(rootView, id);
            if (errorsGroup == null) {
                break missingId;
            }

            id = R.id.errors_top;
            Barrier errorsTop = ViewBindings.findChildViewById(rootView, id);
            if (errorsTop == null) {
                break missingId;
            }

            id = R.id.fare_details_layout;
            ConstraintLayout fareDetailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (fareDetailsLayout == null) {
                break missingId;
            }

            id = R.id.find_lost_item_delimeter_view;
            View findLostItemDelimeterView = ViewBindings.findChildViewById(rootView, id);
            if (findLostItemDelimeterView == null) {
                break missingId;
            }

            // The local variable is a Button, so a TextView that is not a Button and carries this
            // id fails with a ClassCastException rather than the missing-view message.
            id = R.id.find_lost_item_text_view;
            Button findLostItemTextView = ViewBindings.findChildViewById(rootView, id);
            if (findLostItemTextView == null) {
                break missingId;
            }

            id = R.id.find_lost_item_title_text_view;
            TextView findLostItemTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (findLostItemTitleTextView == null) {
                break missingId;
            }

            id = R.id.from_address_text_view;
            TextView fromAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (fromAddressTextView == null) {
                break missingId;
            }

            id = R.id.from_city_text_view;
            TextView fromCityTextView = ViewBindings.findChildViewById(rootView, id);
            if (fromCityTextView == null) {
                break missingId;
            }

            id = R.id.from_dot_view;
            View fromDotView = ViewBindings.findChildViewById(rootView, id);
            if (fromDotView == null) {
                break missingId;
            }

            // Guidelines are views too, so a missing guideline fails the whole bind just like a
            // missing visible widget.
            id = R.id.horizontal_bottom_guideline;
            Guideline horizontalBottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (horizontalBottomGuideline == null) {
                break missingId;
            }

            id = R.id.horizontal_top_guideline;
            Guideline horizontalTopGuideline = ViewBindings.findChildViewById(rootView, id);
            if (horizontalTopGuideline == null) {
                break missingId;
            }

            id = R.id.map_delimeter_view;
            View mapDelimeterView = ViewBindings.findChildViewById(rootView, id);
            if (mapDelimeterView == null) {
                break missingId;
            }

            id = R.id.map_title_text_view;
            TextView mapTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (mapTitleTextView == null) {
                break missingId;
            }

            // The included map layout is first found as a plain View so the null check can report
            // its id in the usual way. Only after that is it handed to the nested binding.
            id = R.id.map_view;
            View mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }
            // Anything thrown by this call is not caught here and passes straight to the caller of
            // bind. In that case the message comes from the nested binding, not from the
            // missing-view path below.
            MapViewLiteBinding binding_mapView = MapViewLiteBinding.bind(mapView);

            id = R.id.number_plate_textview;
            TextView numberPlateTextview = ViewBindings.findChildViewById(rootView, id);
            if (numberPlateTextview == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rating_bar;
            RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.rating_imageview;
            ImageView ratingImageview = ViewBindings.findChildViewById(rootView, id);
            if (ratingImageview == null) {
                break missingId;
            }

            id = R.id.rating_title_text_view;
            TextView ratingTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (ratingTitleTextView == null) {
                break missingId;
            }

            id = R.id.repayment_barrier;
            Barrier repaymentBarrier = ViewBindings.findChildViewById(rootView, id);
            if (repaymentBarrier == null) {
                break missingId;
            }

            id = R.id.repayment_button;
            Button repaymentButton = ViewBindings.findChildViewById(rootView, id);
            if (repaymentButton == null) {
                break missingId;
            }

            id = R.id.repayment_delimeter_view;
            View repaymentDelimeterView = ViewBindings.findChildViewById(rootView, id);
            if (repaymentDelimeterView == null) {
                break missingId;
            }

            id = R.id.repayment_group;
            Group repaymentGroup = ViewBindings.findChildViewById(rootView, id);
            if (repaymentGroup == null) {
                break missingId;
            }

            id = R.id.repayment_msg_text_view;
            TextView repaymentMsgTextView = ViewBindings.findChildViewById(rootView, id);
            if (repaymentMsgTextView == null) {
                break missingId;
            }

            id = R.id.repayment_title_text_view;
            TextView repaymentTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (repaymentTitleTextView == null) {
                break missingId;
            }

            // From here to the end the lookups follow the same pattern. If two views were both
            // missing, only the earlier one in this sequence would be reported.
            id = R.id.request_zoomy_button;
            Button requestZoomyButton = ViewBindings.findChildViewById(rootView, id);
            if (requestZoomyButton == null) {
                break missingId;
            }

            id = R.id.ride_canceled_body;
            TextView rideCanceledBody = ViewBindings.findChildViewById(rootView, id);
            if (rideCanceledBody == null) {
                break missingId;
            }

            id = R.id.ride_canceled_layout;
            ConstraintLayout rideCanceledLayout = ViewBindings.findChildViewById(rootView, id);
            if (rideCanceledLayout == null) {
                break missingId;
            }

            id = R.id.ride_canceled_title;
            TextView rideCanceledTitle = ViewBindings.findChildViewById(rootView, id);
            if (rideCanceledTitle == null) {
                break missingId;
            }

            id = R.id.ride_fare_text_view;
            TextView rideFareTextView = ViewBindings.findChildViewById(rootView, id);
            if (rideFareTextView == null) {
                break missingId;
            }

            id = R.id.ride_fare_title_text_view;
            TextView rideFareTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (rideFareTitleTextView == null) {
                break missingId;
            }

            id = R.id.service_ride_type_icon;
            ImageView serviceRideTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (serviceRideTypeIcon == null) {
                break missingId;
            }

            id = R.id.service_subtitle_text_view;
            TextView serviceSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (serviceSubtitleTextView == null) {
                break missingId;
            }

            id = R.id.service_title_text_view;
            TextView serviceTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (serviceTitleTextView == null) {
                break missingId;
            }

            id = R.id.time_text_view;
            TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
            if (timeTextView == null) {
                break missingId;
            }

            id = R.id.time_title_text_view;
            TextView timeTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (timeTitleTextView == null) {
                break missingId;
            }

            id = R.id.to_address_text_view;
            TextView toAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (toAddressTextView == null) {
                break missingId;
            }

            id = R.id.to_city_text_view;
            TextView toCityTextView = ViewBindings.findChildViewById(rootView, id);
            if (toCityTextView == null) {
                break missingId;
            }

            id = R.id.total_fare_text_view;
            TextView totalFareTextView = ViewBindings.findChildViewById(rootView, id);
            if (totalFareTextView == null) {
                break missingId;
            }

            id = R.id.total_fare_title_text_view;
            TextView totalFareTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (totalFareTitleTextView == null) {
                break missingId;
            }

            id = R.id.vehicle_info_textview;
            TextView vehicleInfoTextview = ViewBindings.findChildViewById(rootView, id);
            if (vehicleInfoTextview == null) {
                break missingId;
            }

            id = R.id.vertical_end_guideline;
            Guideline verticalEndGuideline = ViewBindings.findChildViewById(rootView, id);
            if (verticalEndGuideline == null) {
                break missingId;
            }

            id = R.id.vertical_start_guideline;
            Guideline verticalStartGuideline = ViewBindings.findChildViewById(rootView, id);
            if (verticalStartGuideline == null) {
                break missingId;
            }

            // This is the last lookup. If it succeeds, every required view has been found and the
            // only step left is building the object.
            id = R.id.vertical_text_alignment_guideline;
            Guideline verticalTextAlignmentGuideline = ViewBindings.findChildViewById(rootView, id);
            if (verticalTextAlignmentGuideline == null) {
                break missingId;
            }

            // The FrameLayout cast is applied only after all lookups succeed. A root of any other
            // class therefore gets past every check and then fails here with a ClassCastException.
            // The mapView argument is the nested binding object, not the raw view found for
            // map_view.
            return new FragmentRideBinding((FrameLayout) rootView, arrivedTextView,
                    arrivedTitleTextView, arrowImageView, bookTaxiButton, callButton, cancelButton,
                    cancelledTextView, companyTextView, companyTitleTextView, contentLayout,
                    dateTextView, dateTitleTextView, destinationDotView, detailsTitleTextView,
                    detailsTopBarrier, donationTextView, donationTitleTextView, driverDelimeterView,
                    driverDetailsLayout, driverNameTextview, driverProfileImageview,
                    driverRatingTextview, driverTitleTextView, durationTextView,
                    durationTitleTextView, errorsBottom, errorsGroup, errorsTop, fareDetailsLayout,
                    findLostItemDelimeterView, findLostItemTextView, findLostItemTitleTextView,
                    fromAddressTextView, fromCityTextView, fromDotView, horizontalBottomGuideline,
                    horizontalTopGuideline, mapDelimeterView, mapTitleTextView, binding_mapView,
                    numberPlateTextview, progressBar, ratingBar, ratingImageview,
                    ratingTitleTextView, repaymentBarrier, repaymentButton, repaymentDelimeterView,
                    repaymentGroup, repaymentMsgTextView, repaymentTitleTextView, requestZoomyButton,
                    rideCanceledBody, rideCanceledLayout, rideCanceledTitle, rideFareTextView,
                    rideFareTitleTextView, serviceRideTypeIcon, serviceSubtitleTextView,
                    serviceTitleTextView, timeTextView, timeTitleTextView, toAddressTextView,
                    toCityTextView, totalFareTextView, totalFareTitleTextView, vehicleInfoTextview,
                    verticalEndGuideline, verticalStartGuideline, verticalTextAlignmentGuideline);
        }
        // getResourceName gives the full "package:type/entry" form of the id, for example
        // "nz.co.obnelio.zoomy:id/map_view". This makes the message name the exact missing view
        // rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // This line is reached only through a break, so id always holds a real R.id value from one
        // of the lookups above. The exception type is NullPointerException, so a caller that
        // catches a narrower type will not catch this failure.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
