/*
 * Stand-in for com.google.android.gms.maps.GoogleMap from play-services-maps, which is not on the
 * class path: the maps library needs the Google Play services host program, which these machines
 * lack (under Robolectric the real MapView never calls back). This map draws nothing; it keeps the
 * camera, the markers and the lines, works camera updates out in Web Mercator from the MapView's
 * size, and calls the camera listeners on the main looper as the real map does: move-started when a
 * move begins (a gesture on the MapView, or moveCamera/animateCamera), idle when it has settled.
 */
package com.google.android.gms.maps;

import android.os.Handler;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Map tiles are 256 dp wide; zoom z shows the world 256 * 2^z dp wide. */
    private static final double TILE_SIZE_DP = 256.0;
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    /** Web Mercator stops here. */
    private static final double MAX_LATITUDE = 85.0511287798;
    /** How long animateCamera takes to arrive. */
    private static final long ANIMATION_DURATION_MS = 300;

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView mMapView;
    private final Handler mHandler;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();

    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float mMaxZoom = MAX_ZOOM;
    private int mMapType = MAP_TYPE_NORMAL;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;

    private OnCameraMoveStartedListener mCameraMoveStartedListener;
    private OnCameraIdleListener mCameraIdleListener;
    private OnMapLoadedCallback mMapLoadedCallback;

    /** True from the start of a camera move until its idle has been reported. */
    private boolean mMoving;
    private Runnable mAnimationEnd;
    private final Runnable mIdle = () -> {
        mMoving = false;
        if (mCameraIdleListener != null) {
            mCameraIdleListener.onCameraIdle();
        }
    };

    GoogleMap(MapView mapView, Handler handler) {
        mMapView = mapView;
        mHandler = handler;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        mMaxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
        if (mCamera.zoom > mMaxZoom) {
            mCamera = new CameraPosition(mCamera.target, mMaxZoom, mCamera.tilt, mCamera.bearing);
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = clamp(update.mComputation.apply(this));
        cancelAnimation();
        moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        mCamera = position;
        mHandler.post(mIdle);
    }

    public void animateCamera(CameraUpdate update) {
        CameraPosition position = clamp(update.mComputation.apply(this));
        cancelAnimation();
        moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        mAnimationEnd = () -> {
            mAnimationEnd = null;
            mCamera = position;
            mIdle.run();
        };
        mHandler.postDelayed(mAnimationEnd, ANIMATION_DURATION_MS);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    /**
     * The callback runs once, when the map view has been laid out (the stand-in has no tiles to
     * wait for).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        if (callback != null && mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
            postMapLoaded();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> mMarkers.remove(marker[0]));
        mMarkers.add(marker[0]);
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] polyline = new Polyline[1];
        polyline[0] = new Polyline(options, () -> mPolylines.remove(polyline[0]));
        mPolylines.add(polyline[0]);
        return polyline[0];
    }

    /** Removes every marker and line from the map. */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    /* ---- used by MapView and CameraUpdateFactory ---- */

    void onMapViewLaidOut() {
        if (mMapLoadedCallback != null) {
            postMapLoaded();
        }
    }

    /** The user put a finger down and started to drag the map. */
    void onGestureStarted() {
        cancelAnimation();
        moveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** The finger moved by (dx, dy) pixels: the map follows it, so the camera goes the other way. */
    void onGestureMoved(float dx, float dy) {
        double worldSize = worldSizePx(mCamera.zoom);
        double longitude = mCamera.target.longitude - dx * 360.0 / worldSize;
        double y = mercatorY(mCamera.target.latitude) + dy * 2.0 * Math.PI / worldSize;
        mCamera = new CameraPosition(new LatLng(latitudeOfMercatorY(y), longitude), mCamera.zoom, mCamera.tilt,
                mCamera.bearing);
    }

    void onGestureEnded() {
        mHandler.post(mIdle);
    }

    /**
     * The camera that shows the bounds as large as they fit into the map less its padding and the
     * given padding, centred, north up.
     */
    CameraPosition cameraForBounds(LatLngBounds bounds, int padding) {
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        if (width == 0 || height == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most"
                    + " likely, layout has not yet occured for the map view.  Either wait until layout has occurred or"
                    + " use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's"
                    + " dimensions.");
        }
        double availableWidth = width - mPaddingLeft - mPaddingRight - 2.0 * padding;
        double availableHeight = height - mPaddingTop - mPaddingBottom - 2.0 * padding;

        double west = bounds.southwest.longitude;
        double longitudeSpan = bounds.northeast.longitude - west;
        if (longitudeSpan < 0) {
            longitudeSpan += 360.0;
        }
        double ySouth = mercatorY(bounds.southwest.latitude);
        double yNorth = mercatorY(bounds.northeast.latitude);

        double tileSize = TILE_SIZE_DP * mMapView.getResources().getDisplayMetrics().density;
        double zoom = mMaxZoom;
        if (availableWidth <= 0 || availableHeight <= 0) {
            zoom = MIN_ZOOM;
        } else {
            if (longitudeSpan > 0) {
                zoom = Math.min(zoom, log2(availableWidth * 360.0 / (longitudeSpan * tileSize)));
            }
            if (yNorth > ySouth) {
                zoom = Math.min(zoom, log2(availableHeight * 2.0 * Math.PI / ((yNorth - ySouth) * tileSize)));
            }
        }
        LatLng centre = new LatLng(latitudeOfMercatorY((ySouth + yNorth) / 2.0), west + longitudeSpan / 2.0);
        return new CameraPosition(centre, (float) zoom, 0, 0);
    }

    /* ---- internals ---- */

    private void moveStarted(int reason) {
        mHandler.removeCallbacks(mIdle);
        if (!mMoving) {
            mMoving = true;
            mHandler.post(() -> {
                if (mCameraMoveStartedListener != null) {
                    mCameraMoveStartedListener.onCameraMoveStarted(reason);
                }
            });
        }
    }

    private void cancelAnimation() {
        if (mAnimationEnd != null) {
            mHandler.removeCallbacks(mAnimationEnd);
            mAnimationEnd = null;
        }
    }

    private void postMapLoaded() {
        final OnMapLoadedCallback callback = mMapLoadedCallback;
        mHandler.post(() -> {
            if (mMapLoadedCallback == callback) {
                mMapLoadedCallback = null;
                callback.onMapLoaded();
            }
        });
    }

    private CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(mMaxZoom, position.zoom));
        if (zoom == position.zoom) {
            return position;
        }
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private double worldSizePx(float zoom) {
        return TILE_SIZE_DP * mMapView.getResources().getDisplayMetrics().density * Math.pow(2.0, zoom);
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return Math.log(Math.tan(Math.PI / 4.0 + Math.toRadians(clamped) / 2.0));
    }

    private static double latitudeOfMercatorY(double y) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp(y)) - Math.PI / 2.0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
