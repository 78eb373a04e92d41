/*
 * Binds one donee row by showing the name and short description and loading the donee's small
 * image from the backend with the account's Basic credentials. Views are bound with ButterKnife in
 * the constructor. A tap on the row's action layout passes the donee from the last bind to the
 * adapter listener, and a holder that was never bound logs an error instead.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.R;

import okhttp3.Credentials;

import timber.log.Timber;

public class ZMDoneeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.donee_name_textview)
    TextView mDoneeNameTextView;
    @BindView(R.id.donee_short_description_textview)
    TextView mDoneeShortDescTextView;
    @BindView(R.id.donee_imageview)
    ImageView mDoneeImageView;

    /**
     * Kept by bind so that the click handler knows which donee this reused holder currently shows.
     */
    private ZMDonee mDonee;
    private final ZMDoneeRecyclerViewAdapter.Listener mListener;
    /**
     * The item view's context, used to start the Glide image load.
     */
    private final Context mContext;
    private final AccountManager mAccountManager;

    ZMDoneeViewHolder(View itemView, ZMDoneeRecyclerViewAdapter.Listener listener, AccountManager accountManager) {
        super(itemView);
        mAccountManager = accountManager;
        // Binding happens right after the super call so the annotated fields are filled before
        // bind can use them.
        ButterKnife.bind(this, itemView);
        mListener = listener;
        mContext = itemView.getContext();
    }

    public void bind(@Nullable ZMDonee donee) {
        // A null donee leaves the holder showing its previous content, and mDonee still points at
        // the previous donee for clicks.
        if (donee == null) {
            return;
        }

        mDonee = donee;
        // Appends the small image name to the backend image path, while ZMDoneeFragment uses the
        // large one; the Authorization header is built the same way.
        String imageUrl = Consts.BACKEND_REALTIME + "/api/v1/donees/image/" + mDonee.getSmallImage();
        GlideUrl url = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                .addHeader("Authorization", Credentials.basic(mAccountManager.getEmail(), mAccountManager.getPasswordHash()))
                .build());
        // Both callbacks set CENTER_INSIDE, so a loaded image and the error icon are scaled alike,
        // and returning false leaves Glide to put the drawable into the view.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_image_24dp)
                .error(R.drawable.ic_broken_image_24dp)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        mDoneeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        mDoneeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        return false;
                    }
                })
                .into(mDoneeImageView);
        mDoneeNameTextView.setText(donee.getName());
        mDoneeShortDescTextView.setText(donee.getShortDescription());
    }

    @OnClick(R.id.action_layout)
    void onDoneeSelected() {
        // mDonee is null only before the first successful bind.
        if (mDonee != null) {
            mListener.onDoneeSelected(mDonee);
        } else {
            // Logged instead of thrown, so a tap on an unbound row does not crash the app.
            Timber.e(new IllegalStateException("Cannot select a null ZMDonee"));
        }
    }
}
