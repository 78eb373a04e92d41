/*
 * A RecyclerView adapter that shows address suggestions as rows with a street line and an optional
 * suburb-and-city line, and tells a Listener which suggestion was tapped. Each ViewHolder keeps
 * the suggestion it last bound, so its click handler reports that item. The adapter holds the list
 * it is given, so its row count follows that list's current size.
 */
package nz.co.obnelio.zoomy.ui.ride.order.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import nz.co.obnelio.android.library.model.address.suggestion.AddressSuggestionInterface;
import nz.co.obnelio.android.library.utils.ZMTextUtils;
import nz.co.obnelio.zoomy.R;

public class ZMAddressSuggestionsAdapter extends RecyclerView.Adapter<ZMAddressSuggestionsAdapter.ViewHolder> {

    private static final String NEW_ZEALAND_ADDRESS = ", New Zealand";
    private static final String REGEX_POSTAL_CODE = "( )?(, )?(\\d{4})";

    public interface Listener {
        void onAddressSelected(AddressSuggestionInterface address);
    }

    /**
     * Held by reference; positions index straight into this list.
     */
    private List<AddressSuggestionInterface> mAddresses;
    private Listener mListener;

    /**
     * The listener is called without a null check when a row is tapped.
     */
    public ZMAddressSuggestionsAdapter(List<AddressSuggestionInterface> addresses, Listener listener) {
        this.mAddresses = addresses;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets the RecyclerView attach the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_address_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateView(mAddresses.get(position));
    }

    @Override
    public int getItemCount() {
        return mAddresses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.address_textview) TextView mAddressTextView;
        @BindView(R.id.suggestion_line_two_textview) TextView mLineTwoTextView;
        private AddressSuggestionInterface mSuggestedAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated text views and wires the row click to onSuggestionSelected.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind, including recycled holders, so line two's text and visibility are
         * both set each time and a recycled row keeps no stale line.
         */
        public void updateView(AddressSuggestionInterface suggestedAddress) {
            this.mSuggestedAddress = suggestedAddress;

            mAddressTextView.setText(suggestedAddress.getStreetAddressLine());

            String suburbAndCity = suggestedAddress.getSuburbAndCityAddressLine();
            if (!ZMTextUtils.isEmpty(suburbAndCity)) {
                mLineTwoTextView.setText(suburbAndCity);
                mLineTwoTextView.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the line from layout so the row shrinks to one line.
                mLineTwoTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Reports the suggestion last bound to this holder.
         */
        @OnClick(R.id.suggestion_layout)
        public void onSuggestionSelected(View view) {
            mListener.onAddressSelected(mSuggestedAddress);
        }
    }

}
