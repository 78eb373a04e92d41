/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor from play-services-maps, which is
 * not on the class path (the maps library needs the Google Play services host program, which these
 * machines lack). Holds the image a marker is drawn with: a bitmap or a drawable resource id.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap mBitmap;
    final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }
}
