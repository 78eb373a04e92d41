/*
 * A compound row for choosing a ride type. It inflates its layout into itself, may read an integer
 * attribute to pick a preset icon and title, and then lets callers fill in price, time, surge,
 * discount and firm details through setters. setOriginalPrice drives setDiscounted and setSurging,
 * so a shown original price turns the price cyan and hides the surge marker. setFirm replaces the
 * icon with an image that Glide fetches from the backend with a Basic Authorization header.
 * Selection changes the background colour.
 */
package nz.co.obnelio.zoomy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.ViewRideTypeBinding;

import okhttp3.Credentials;

public class RideTypeButtonView extends LinearLayout {

    /**
     * Set by setupWithContext in every constructor before any setter can run; every setter reaches
     * its child views through it.
     */
    private ViewRideTypeBinding binding;

    public RideTypeButtonView(Context context) {
        super(context);
        setupWithContext(context);
    }

    public RideTypeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWithContext(context);
        // Must come after setupWithContext because configureForRideType writes into the binding's
        // views.
        configureWithAttributes(context, attrs);
    }

    public RideTypeButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWithContext(context);
        configureWithAttributes(context, attrs);
    }

    private void setupWithContext(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this LinearLayout.
        binding = ViewRideTypeBinding.inflate(inflater, this, true);
        // ORs the strike-through flag into the existing paint flags, so the original price always
        // shows crossed out and the other flags are kept.
        binding.originalPriceTextView.setPaintFlags(binding.originalPriceTextView.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

    }

    private void configureWithAttributes(Context context, AttributeSet attrs) {
        // The TypedArray has to be recycled once it is read, which is why the read sits in a try
        // with recycle in finally.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.RideTypeButtonView, 0, 0);

        try {
            // Reads index 0 of the styleable; if the attribute is missing it yields 0, the first
            // preset.
            int rideType = a.getInteger(0, 0);
            configureForRideType(context, rideType);
        } finally {
            a.recycle();
        }
    }

    private void configureForRideType(Context context, Integer rideType) {

        // Values outside 0 to 3 match no case and leave the layout's own icon and title; case 3
        // reuses the plus icon with a different title.
        switch (rideType){
            case 0:
                binding.rideTypeIcon.setImageResource( R.drawable.zoomy_car_normal);
                binding.titleTextView.setText(R.string.qos_zoomy);
                break;
            case 1:
                binding.rideTypeIcon.setImageResource( R.drawable.zoomy_car_plus);
                binding.titleTextView.setText(R.string.qos_zoomy_plus);
                break;
            case 2:
                binding.rideTypeIcon.setImageResource( R.drawable.zoomy_car_plus_xl);
                binding.titleTextView.setText(R.string.zoomy_plus_xl);
                break;
            case 3:
                binding.rideTypeIcon.setImageResource(R.drawable.zoomy_car_plus);
                binding.titleTextView.setText(R.string.qos_your_ride);
                break;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected rows get the light ride background; unselected rows go back to the default
        // background colour.
        setBackgroundColor(selected ? getResources().getColor(R.color.yourride_background_light) : getResources().getColor(R.color.background));
    }

    public void updateForRate(ZMRates rate){

        if (rate != null){
            rate.getRatesQuote().getServiceCode().equals("ZoomyPlusXL");
        }
    }

    public void setPriceText(CharSequence charSequence) {
        binding.priceTextView.setText(charSequence);
    }

    public void setTitleText(CharSequence charSequence) {
        binding.titleTextView.setText(charSequence);
    }

    public void setSurging(boolean isSurging){
        if (isSurging){
            binding.surgeTriangleView.setVisibility(VISIBLE);
        } else {
            binding.surgeTriangleView.setVisibility(GONE);
        }
    }

    public void setTimeText(CharSequence time) {
        binding.timeTextView.setText(time);
    }

    public void setInfoOnClickListener(OnClickListener onClickListener) {
        binding.infoIconContainer.setOnClickListener(onClickListener);
    }

    /**
     * setOriginalPrice("$20") shows a struck-through "$20", turns the price cyan and hides the
     * surge marker. Null or "" hides the view and restores the secondary colour, and leaves the
     * surge state as it was.
     */
    public void setOriginalPrice(String price) {
        binding.originalPriceTextView.setText(price);
        boolean hasPrice = !(price == null || price.isEmpty());
        binding.originalPriceTextView.setVisibility(hasPrice ? VISIBLE : GONE);
        setDiscounted(hasPrice);
        if (hasPrice) setSurging(false);
    }

    public void setDiscounted(boolean isDiscounted) {
        if (isDiscounted) {
            binding.priceTextView.setTextColor(getResources().getColor(R.color.cyan));
        } else {
            binding.priceTextView.setTextColor(getResources().getColor(R.color.text_secondary));
        }
    }

    public void setFirm(JsonFirm firm) {
        binding.titleTextView.setText(firm.getName());
    
        AccountManager accountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
        // The image URL is the backend base, then "/api/v1/image/", then the firm id.
        String carImageUrl = Consts.BACKEND_SERVICES + "/api/v1/image/" + firm.getFirmId();
        // LazyHeaders attaches a Basic Authorization header to this request only, built from the
        // account manager's email and password hash.
        GlideUrl glideUrl = new GlideUrl(carImageUrl, new LazyHeaders.Builder()
                .addHeader("Authorization", Credentials.basic(accountManager.getEmail(), accountManager.getPasswordHash()))
                .build());
        
        // Glide.with(this) ties the request to this view's lifecycle; if the load fails, the
        // broken-image drawable is shown instead.
        Glide.with(this)
                .load(glideUrl)
                .error(R.drawable.ic_broken_image_24dp)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks set CENTER_INSIDE, so the loaded image and the error drawable
                    // are scaled the same way; returning false lets Glide put the resource into
                    // the target itself.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        binding.rideTypeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        return false;
                    }
    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        binding.rideTypeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        return false;
                    }
                })
                .into(binding.rideTypeIcon);
    }
}
