/*
 * Holds a section-heading row in the wallet list; the adapter writes a title string into its
 * single text view on each bind.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.databinding.RowTitleBinding;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private final RowTitleBinding binding;

    TitleViewHolder(RowTitleBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void updateView(String title) {
        binding.titleTextView.setText(title);
    }
}
