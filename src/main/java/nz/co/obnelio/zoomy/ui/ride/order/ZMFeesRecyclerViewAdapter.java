/*
 * Shows a list of ZMFee rows in a RecyclerView, with one title and value pair per item. setFees
 * replaces the whole list and redraws every row. Each row is inflated through ItemFeeBinding, and
 * its holder keeps that binding, so onBindViewHolder can set both text views directly.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.zoomy.databinding.ItemFeeBinding;

public class ZMFeesRecyclerViewAdapter extends RecyclerView.Adapter<ZMFeesRecyclerViewAdapter.FeeViewHolder> {

    static class FeeViewHolder extends RecyclerView.ViewHolder {
        ItemFeeBinding binding;
        public FeeViewHolder(ItemFeeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    private List<ZMFee> mFees = new ArrayList<>();

    /**
     * The list is stored by reference and not copied, so later outside changes to it show only
     * after another notify call.
     */
    public void setFees(List<ZMFee> feeList) {
        this.mFees = feeList;
        notifyDataSetChanged();
    }

    @Override
    public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are read.
        ItemFeeBinding binding = ItemFeeBinding.inflate(inflater, parent, false);
        return new FeeViewHolder(binding);

    }

    @Override
    public void onBindViewHolder(FeeViewHolder holder, int position) {

        ZMFee fee = mFees.get(position);

        holder.binding.feeNameTextview.setText(fee.title);
        holder.binding.feeValueTextview.setText(fee.fee);

    }

    @Override
    public int getItemCount() {
        return mFees.size();
    }



}
