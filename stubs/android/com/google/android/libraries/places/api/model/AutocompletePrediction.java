/*
 * Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction from the Places
 * SDK, which is not on the class path: the SDK only talks to Google's servers, which these machines
 * cannot reach (the stand-in Places client asks the backend replacement instead). The replacement
 * sends no matched ranges, so a style has nothing to highlight and the texts come back plain.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;

    /**
     * Made by the Places client from an autocomplete answer.
     */
    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        mPlaceId = placeId;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return new SpannableString(mPrimaryText);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(mSecondaryText);
    }
}
