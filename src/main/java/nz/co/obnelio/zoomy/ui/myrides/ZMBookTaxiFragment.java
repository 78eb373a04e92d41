/*
 * Shows a list of taxi firms, each row with a name, phone number and logo; tapping a row opens the
 * phone dialer with that firm's number filled in. Once the view exists, the fragment asks the host
 * for the firms through Listener.getFirms() and gives that list to an inner RecyclerView adapter.
 * The adapter inflates one row binding per holder and fills it on each bind. The image cache
 * manager builds the logo URL from the firm id, and Picasso loads it into the row.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.model.ZMFirm;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentBookTaxiBinding;
import nz.co.obnelio.zoomy.databinding.RowBookTaxiItemBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBaseFragment;

public class ZMBookTaxiFragment extends ZMBaseFragment<ZMBookTaxiFragment.Listener> {
    public interface Listener extends ZMDialogPresenter {
        ArrayList<ZMFirm> getFirms();
    }

    private FragmentBookTaxiBinding binding;

    @Override
    protected Class getFragmentListenerClass() {
        // Tells the base class which interface the host must provide; mListener, used in
        // onViewCreated, is typed to it.
        return Listener.class;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        binding = FragmentBookTaxiBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // This runs after getContentView has set binding. The adapter keeps the host's list
        // reference itself rather than a copy, so getItemCount follows that list.
        binding.recyclerView.setAdapter(new DataSource(mListener.getFirms()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the fragment stops holding the destroyed view hierarchy; binding is null
        // until getContentView runs again.
        binding = null;
    }

    @Override
    protected void updateView() {
    }

    private final class DataSource extends RecyclerView.Adapter<TaxiViewHolder>{
        private Picasso mPicasso = ZMApplication.getInstance().getAppModule().getPicasso();
        private final ZMImageCacheManager mImageCacheManager = ZMApplication.getInstance().getAppModule().getImageCacheManager();
        ArrayList<ZMFirm> firms;

        public DataSource(ArrayList<ZMFirm> firms) {
            this.firms = firms;
        }

        @Override
        public TaxiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder keeps its own row binding, so onBindViewHolder reaches the views without
            // lookups.
            RowBookTaxiItemBinding binding = RowBookTaxiItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new TaxiViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull TaxiViewHolder holder, int position) {
            if (position < 0 || position > firms.size()) {
                return;
            }

            ZMFirm firm = firms.get(position);
            holder.binding.titleTextView.setText(firm.getName());
            holder.binding.phoneNumberTextView.setText(firm.getPhone());
            // The logo URL depends only on the firm id, so rows for the same firm load the same
            // image.
            mPicasso.load(mImageCacheManager.getServiceProfileImageUrl(firm.getId())).into(holder.binding.taxiLogoImageView);
            // The click listener is set again on every bind, so a recycled row always dials the
            // firm it currently shows. ACTION_DIAL only fills in the number; the user still places
            // the call.
            holder.binding.getRoot().setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + firm.getPhone()));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return firms.size();
        }
    }

    private final class TaxiViewHolder extends RecyclerView.ViewHolder{
        RowBookTaxiItemBinding binding;

        public TaxiViewHolder(RowBookTaxiItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
