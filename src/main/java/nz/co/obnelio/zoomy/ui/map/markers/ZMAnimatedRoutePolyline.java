/*
 * Draws a route on a Google map as a wide line in a given colour and, when asked, overlays a
 * second line that sweeps along it again and again. What is drawn follows three inputs: the host
 * lifecycle (ON_START/ON_STOP), setVisible and animateRoute. Each change calls updateView, which
 * adds the base line only while started and visible and starts or stops a Handler loop. That loop
 * rebuilds the overlay about every 60 ms, using a phase taken from the wall clock, so callers only
 * set inputs and never drive frames themselves.
 */
package nz.co.obnelio.zoomy.ui.map.markers;

import android.content.Context;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.zoomy.R;

/**
 * This class implements the animated route polyline. It draws two polylines. One to show the
 * full route, and the other to show the animated route.
 */
public class ZMAnimatedRoutePolyline implements LifecycleObserver {

    private Context mContext;
    private GoogleMap mGoogleMap;
    private Handler mHandler;

    /**
     * Stays false until ON_START. Together with mVisible, which also starts false, it gates all
     * drawing, so setVisible(true) is needed before anything appears.
     */
    private boolean mIsStarted;

    private List<LatLng> mRoute; // Route to be drawn
    /**
     * Holds a colour resource id, which ContextCompat resolves when the line is drawn.
     */
    private int mColor; // Color of the route line
    private boolean mVisible; // True if we should show the polyline
    private boolean mAnimateRoute; // True if we should animate the route

    private Polyline mRoutePolyline; // Full route line
    private AnimationRunnable mAnimationRunnable;
    private Polyline mAnimatedRoutePolyline;

    public ZMAnimatedRoutePolyline(Context context, GoogleMap googleMap, Lifecycle lifecycle) {
        mContext = context;
        mGoogleMap = googleMap;
        lifecycle.addObserver(this);

        // Posts to the looper of the constructing thread, and the animation loop changes the map
        // there, so construct this on the main thread.
        mHandler = new Handler();
    }

    public void updateRoute(List<LatLng> route, int lineColor) {
        // Change detection looks only at colour, point count and first point, so a route with the
        // same length and start but different later points counts as unchanged. The first call
        // always goes through because mRoute is still null.
        if (mColor == lineColor && (mRoute != null && route.size() == mRoute.size() && route.get(0).equals(mRoute.get(0)))) {
            return;
        }
        removeRoutes();
        mRoute = route;
        mColor = lineColor;
        updateView();
    }

    public void setVisible(boolean visible) {
        if (mVisible == visible) return;
        mVisible = visible;
        updateView();
    }

    public void animateRoute(boolean animate) {
        if (mAnimateRoute == animate) return;
        mAnimateRoute = animate;
        updateView();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        mIsStarted = true;
        updateView();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        mIsStarted = false;
        updateView();
    }

    private void updateView() {
        // Nothing is drawn until updateRoute has supplied a route.
        if (mRoute == null) return;

        if (mIsStarted && mVisible) {
            // addRoutes clears the old lines and stops any running loop first, so startAnimation
            // below always begins a fresh loop over the current route.
            addRoutes();
            if (mAnimateRoute) {
                startAnimation();
            } else {
                stopAnimation();
            }
        } else {
            removeRoutes();
            stopAnimation();
        }
    }

    private void addRoutes() {
        if (mRoute == null) return;

        removeRoutes();

        PolylineOptions polylineOptions = new PolylineOptions().addAll(mRoute);
        mRoutePolyline = mGoogleMap.addPolyline(polylineOptions);
        mRoutePolyline.setColor(ContextCompat.getColor(mContext, mColor));
        mRoutePolyline.setWidth(18);
    }

    private void removeRoutes() {
        if (mRoutePolyline != null) {
            mRoutePolyline.remove();
            mRoutePolyline = null;
        }
        if (mAnimatedRoutePolyline != null) {
            mAnimatedRoutePolyline.remove();
            mAnimatedRoutePolyline = null;
        }

        stopAnimation();
    }

    private void startAnimation() {
        // This guard stops two loops from stacking on the handler; with a null route there is
        // nothing to animate.
        if (mAnimationRunnable != null || mRoute == null) return;

        mAnimationRunnable = new AnimationRunnable(mRoute);
        mHandler.postDelayed(mAnimationRunnable, ANIMATION_FRAME_TIME_MILLIS);
    }

    /**
     * This only cancels the pending frame; the overlay line stays on the map until removeRoutes
     * clears it.
     */
    private void stopAnimation() {
        if (mAnimationRunnable != null) {
            mHandler.removeCallbacks(mAnimationRunnable);
            mAnimationRunnable = null;
        }
    }

    /**
     * 60 ms per frame gives about 16 frames per second.
     */
    private static final int ANIMATION_FRAME_TIME_MILLIS = 60;

    private class AnimationRunnable implements Runnable {

        private static final long ANIMATION_DURATION_MILLIS = 3000;
        private static final float SHOWING_TIME = 0.5f;                            // Time fraction at which the animated route reaches the route end
        private static final float WAITING_FRACTION = 0.3f;                        // Fraction of total time to wait before starting animation
        private static final float ANIMATION_FRACTION = 0.2f;                      // Fraction of total time for the animation
        private static final float ANIMATION_ON_TIME = 0.3f;                       // Time fraction at which the animated route starts growing
        private static final float ANIMATION_OFF_TIME = 0.8f;                      // Time fraction at which the animated route starts shrinking

        private List<LatLng> mRoute;

        private List<LatLng> mAnimationRoute = new ArrayList<>();

        AnimationRunnable(List<LatLng> route) {
            mRoute = route;
        }

        @Override
        public void run() {
            // Phase in [0, 1) within a 3 s cycle, taken from the wall clock, so restarting the
            // loop doesn't reset the sweep; for example, a clock remainder of 1200 ms gives 0.4.
            float time = (float) (System.currentTimeMillis() % ANIMATION_DURATION_MILLIS) / ANIMATION_DURATION_MILLIS;

            int start = getStartRouteIndex(time);
            int end = getEndRouteIndex(time);

            // The overlay is rebuilt only when its point count changes, which saves map calls on
            // frames where the window stays the same size.
            if (mAnimationRoute.size() != (end - start) + 1) {
                mAnimationRoute.clear();
                for (int i = start; i <= end; i++) {
                    mAnimationRoute.add(mRoute.get(i));
                }

                if (mAnimatedRoutePolyline != null) {
                    mAnimatedRoutePolyline.remove();
                }
                PolylineOptions polylineOptions = new PolylineOptions().addAll(mAnimationRoute);
                mAnimatedRoutePolyline = mGoogleMap.addPolyline(polylineOptions);
                mAnimatedRoutePolyline.setColor(ContextCompat.getColor(mContext, R.color.origin_color));
                mAnimatedRoutePolyline.setWidth(18);
                mAnimatedRoutePolyline.setZIndex(10);
            }

            // Schedules the next frame; the loop continues until stopAnimation removes the pending
            // post.
            mHandler.postDelayed(mAnimationRunnable, ANIMATION_FRAME_TIME_MILLIS);
        }

        /**
         * The tail of the window stays at the first point until 0.8 of the cycle, then moves to
         * the end over the last 0.2. With 11 points at t = 0.9, (0.9 − 0.8) / 0.2 = 0.5, which
         * gives index 5.
         */
        private int getStartRouteIndex(float time) {
            if (time < WAITING_FRACTION) {
                return 0;
            }
            if (time < SHOWING_TIME) {
                return 0;
            }
            if (time < ANIMATION_OFF_TIME) {
                return 0;
            } else {
                return getIndexFromFraction((time - ANIMATION_OFF_TIME) / ANIMATION_FRACTION);
            }
        }

        /**
         * The head stays a single point before 0.3, grows from 0.3 to 0.5, and then covers the
         * whole route. With 11 points at t = 0.4 it gives index 5, so points 0..5 are drawn.
         */
        private int getEndRouteIndex(float time) {
            if (time < WAITING_FRACTION) {
                return 0;
            }
            if (time < SHOWING_TIME) {
                return getIndexFromFraction((time - WAITING_FRACTION) / ANIMATION_FRACTION);
            }
            if (time < ANIMATION_OFF_TIME) {
                return mRoute.size() - 1;
            } else {
                return mRoute.size() - 1;
            }
        }

        private int getIndexFromFraction(float fraction) {
            // Adding 0.5 before truncating rounds to the nearest index; a fraction of 1 maps to
            // the last point.
            int index = (int) ((mRoute.size() - 1) * fraction + 0.5f);
            return clamp(index);
        }

        private int clamp(int value) {
            return Math.max(0, Math.min(mRoute.size() - 1, value));
        }
    }
}
