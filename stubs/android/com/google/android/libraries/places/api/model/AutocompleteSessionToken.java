/*
 * Stand-in for com.google.android.libraries.places.api.model.AutocompleteSessionToken from the
 * Places SDK, which is not on the class path: the SDK only talks to Google's servers, which these
 * machines cannot reach (the stand-in Places client asks the backend replacement instead). A random
 * UUID, as the real one.
 */
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {

    private final String mToken;

    private AutocompleteSessionToken(String token) {
        mToken = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return mToken;
    }
}
