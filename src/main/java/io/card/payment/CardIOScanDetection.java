/*
 * Receives card-scan events (first frame, detected card bitmap with detection info, edge updates)
 * and supplies the Activity.
 */
package io.card.payment;

import android.app.Activity;
import android.graphics.Bitmap;

public interface CardIOScanDetection {
    public void onFirstFrame(int i);

    public void onCardDetected(Bitmap bitmap, DetectionInfo detectionInfo);

    public void onEdgeUpdate(DetectionInfo detectionInfo);

    public Activity getActivity();
}
