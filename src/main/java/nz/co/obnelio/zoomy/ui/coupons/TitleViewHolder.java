/*
 * Holds a section-title row and sets its text from the String item the coupon adapter binds to it.
 */
package nz.co.obnelio.zoomy.ui.coupons;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.databinding.RowTitleBinding;

public class TitleViewHolder extends RecyclerView.ViewHolder
{
  private final RowTitleBinding binding;

  TitleViewHolder(RowTitleBinding binding)
  {
    super(binding.getRoot());
    this.binding = binding;
  }

  public void updateView(String title)
  {
    binding.titleTextView.setText(title);
  }
}
