/*
 * Stand-in for io.card.payment.CardIOFragment, a card.io scanner fragment that no registry serves
 * (the served io.card:android-sdk has only CardIOActivity), and whose camera these machines lack.
 * Shown as an empty preview: once it is laid out the listener hears onPreviewCreated, and then, as a
 * scan would, onCardDetected with the card named by the system property zoomy.card.scan
 * ("<number>" or "<number>,<MM>/<YYYY>"; spaces and dashes in the number are dropped). Without
 * that property no card is ever in front of the camera, so nothing is detected. One card per
 * fragment, as a scan with confirmation suppressed delivers. The real fragment's arguments
 * (suppressManual, hideLogo, suppressConfirmation, scanInstructions) only change what it draws.
 */
package io.card.payment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CardIOFragment extends Fragment {

    /** Width over height of an ID-1 card (85.60 mm x 53.98 mm). */
    private static final float CARD_ASPECT_RATIO = 85.60f / 53.98f;
    /** The guide frame spans this share of the preview's width. */
    private static final float GUIDE_WIDTH_SHARE = 0.8f;

    public interface Listener {
        void onPreviewCreated();

        void onPreviewFailed();

        void onCardDetected(CreditCard card);
    }

    private Listener mListener;
    private View mPreview;
    private boolean mCardDelivered;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPreview = new FrameLayout(inflater.getContext());
        mPreview.setBackgroundColor(Color.BLACK);
        return mPreview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPreview = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreview.post(() -> {
            if (!isResumed() || mListener == null) {
                return;
            }
            mListener.onPreviewCreated();
            mPreview.post(this::scan);
        });
    }

    /**
     * The card-shaped frame the user lines the card up in, centred in the preview; null until the
     * preview has been laid out.
     */
    public Rect getGuideFrame() {
        if (mPreview == null || mPreview.getWidth() == 0 || mPreview.getHeight() == 0) {
            return null;
        }
        int width = Math.round(mPreview.getWidth() * GUIDE_WIDTH_SHARE);
        int height = Math.round(width / CARD_ASPECT_RATIO);
        int left = (mPreview.getWidth() - width) / 2;
        int top = (mPreview.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private void scan() {
        if (mCardDelivered || !isResumed() || mListener == null) {
            return;
        }
        String scanned = System.getProperty("zoomy.card.scan");
        if (scanned == null || scanned.trim().isEmpty()) {
            return;
        }
        String[] parts = scanned.trim().split(",", 2);
        String number = parts[0].replaceAll("[\\s-]", "");
        int expiryMonth = 0;
        int expiryYear = 0;
        if (parts.length > 1) {
            String[] expiry = parts[1].trim().split("/", 2);
            expiryMonth = Integer.parseInt(expiry[0].trim());
            expiryYear = Integer.parseInt(expiry[1].trim());
            if (expiryYear < 100) {
                expiryYear += 2000;
            }
        }
        mCardDelivered = true;
        mListener.onCardDetected(new CreditCard(number, expiryMonth, expiryYear, null, null, null));
    }
}
