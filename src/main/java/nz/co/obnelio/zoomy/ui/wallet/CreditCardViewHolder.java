/*
 * A RecyclerView row for one saved card. It binds the card's fields through ButterKnife, checks
 * the radio button when the manager reports this card as the default for the list, and reports a
 * tap on the row or the radio button to the listener as a selection of this card. It also fulfils
 * the dismissable-row contract: the row layout is the foreground that slides sideways, and the
 * dismiss background shows only while the row is swiped left. Any touch on the root is reported
 * before normal handling.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardType;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.databinding.RowCreditCardBinding;
import nz.co.obnelio.zoomy.ui.util.ZMDismissableRow;

public class CreditCardViewHolder extends RecyclerView.ViewHolder implements ZMDismissableRow {

    /**
     * Receives the theme's selectableItemBackground attribute, resolved in the constructor.
     */
    TypedValue mOutValue = new TypedValue();

    @BindView(R.id.selected_radiobutton) RadioButton mSelectedRadioButton;
    @BindView(R.id.nickname_textview) TextView mNicknameTextView;
    @BindView(R.id.card_type_imageview) ImageView mCardTypeImageView;
    @BindView(R.id.expires_textview) TextView mExpiresTextView;
    @BindView(R.id.card_number_textview) TextView mCardNumberTextView;

    @BindView(R.id.row) ConstraintLayout mLayout;
    @BindView(R.id.dismiss_background_view) View mDismissBackgroundView;

    private final ZMWalletRecyclerViewAdapter.Listener mListener;
    private final ZMCreditCardManager mCreditCardManager;
    /**
     * The adapter's card list; it is passed to the manager to find the default card.
     */
    private final List<ZMCreditCard> mCreditCards;
    private final RowCreditCardBinding binding;

    /**
     * The card bound most recently by updateView; the click handlers report it, so a click before
     * updateView would report null.
     */
    private ZMCreditCard mCreditCard;

    CreditCardViewHolder(RowCreditCardBinding binding,
                         ZMWalletRecyclerViewAdapter.Listener listener,
                         ZMCreditCardManager creditCardManager,
                         List<ZMCreditCard> creditCards) {

        super(binding.getRoot());
        this.binding = binding;
        // Has to run before anything reads the @BindView fields, such as mLayout on the next
        // statement.
        ButterKnife.bind(this, binding.getRoot());

        mLayout.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, mOutValue, true);

        mListener = listener;
        mCreditCardManager = creditCardManager;
        mCreditCards = creditCards;

        // Returning false leaves the event unconsumed, so clicks and swipes still reach the row.
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mListener.onItemTouched();
                return false;
            }
        });

    }

    public void updateView(ZMCreditCard creditCard) {

        // Compares with ZMCreditCard.equals against the default that the manager picks from the
        // shared list.
        boolean creditCardIsSelected = creditCard.equals(mCreditCardManager.getDefaultCreditCard(mCreditCards));

        mCreditCard = creditCard;

        // Holders are recycled, so the offset is reset to 0; a reused row that had been swiped
        // would otherwise appear shifted with its dismiss background showing.
        updateSwipePositionX(0);
        mNicknameTextView.setText(creditCard.getNickname());
        mCardNumberTextView.setText(creditCard.getTrailingDigits());
        // Joins month and year with "/" exactly as they are returned, with no padding added.
        mExpiresTextView.setText(creditCard.getExpiryMonth() + "/" + creditCard.getExpiryYear());
        mCardTypeImageView.setImageDrawable(creditCardImage(creditCard.getType(), binding.getRoot().getContext()));
        mSelectedRadioButton.setChecked(creditCardIsSelected);

    }

    @Nullable
    public Drawable creditCardImage(ZMCreditCardType type, Context context) {
        switch (type) {
            case Visa:
                return DependencyLocator.getAppModule().getResourceManager().getDrawable(R.drawable.ic_visa_card, context);
            case MasterCard:
                return DependencyLocator.getAppModule().getResourceManager().getDrawable(R.drawable.ic_master_card, context);
            case AMEX:
                return DependencyLocator.getAppModule().getResourceManager().getDrawable(R.drawable.ic_amex_card, context);
            case TaxiCharge:
                return DependencyLocator.getAppModule().getResourceManager().getDrawable(R.drawable.ic_taxicharge, context);
        }

        return null;
    }

    @Override
    public View getDismissBackgroundView() {
        return mDismissBackgroundView;
    }

    @Override
    public View getForegroundView() {
        return mLayout;
    }

    @Override
    public boolean dismissGestureEnabled() {
        return true;
    }

    @Override
    public void updateSwipePositionX(float dX) {
        if (mLayout != null) {
            mLayout.setTranslationX(dX);
        }

        if (mDismissBackgroundView != null) {
            int newVisibility = dX < 0 ? View.VISIBLE : View.GONE;
            mDismissBackgroundView.setVisibility(newVisibility);
        }
    }


    @OnClick(R.id.row)
    void onCreditCardSelected(View v) {
        mListener.onItemSelected(mCreditCard);
    }

    /**
     * The radio button reports the same selection as a tap on the row.
     */
    @OnClick(R.id.selected_radiobutton)
    void mSelectedRadioButton(View v) {
        mListener.onItemSelected(mCreditCard);
    }
}
