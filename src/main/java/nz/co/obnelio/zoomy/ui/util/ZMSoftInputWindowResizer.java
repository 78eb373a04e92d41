/*
 * Sets the activity's top content view height to the visible window area on every global layout of
 * the view tree. The constructor needs the content view already set, as it takes the content
 * container's first child and its FrameLayout params. onResume adds the layout listener, onPause
 * removes it and must follow an onResume, and onDestroy drops the references, after which layout
 * callbacks do nothing.
 */
package nz.co.obnelio.zoomy.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Manually resizes the activity's root content view to the visible window area, mimicking the
 * behaviour of:
 *
 * android:windowSoftInputMode="adjustResize"
 */
public class ZMSoftInputWindowResizer {

    private Activity mActivity;
    private View mRootView;// top content view
    private ViewGroup mContentContainer;
    private int statusBarHeight;
    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeContentToVisibleArea();
        }
    };
    private FrameLayout.LayoutParams mRootViewLayout;
    private int mPrevContentHeight = 0;
    private ViewTreeObserver mViewTreeObserver;

    public ZMSoftInputWindowResizer(Activity activity) {
        this.mActivity = activity;

        mContentContainer = mActivity.findViewById(android.R.id.content);
        mRootView = mContentContainer.getChildAt(0);

        mRootViewLayout = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
    }

    public void onResume() {
        if (mViewTreeObserver == null || !mViewTreeObserver.isAlive()) {
            // A ViewTreeObserver can stop being alive, and adding to a dead one throws, so a fresh
            // one is taken from the root view.
            mViewTreeObserver = mRootView.getViewTreeObserver();
        }

        mViewTreeObserver.addOnGlobalLayoutListener(listener);
    }

    public void onPause() {
        if (!mViewTreeObserver.isAlive()) {
            mViewTreeObserver = mRootView.getViewTreeObserver();
        }
        mViewTreeObserver.removeOnGlobalLayoutListener(listener);
    }

    public void onDestroy() {
        mActivity = null;
        mRootView = null;
        mContentContainer = null;
        mViewTreeObserver = null;
    }

    /**
     * Do a manual resize to the rootview to mimic the default adjustResize behaviour
     */
    private void resizeContentToVisibleArea() {

        //lost activity...
        if (mActivity == null) {
            return;
        }

        Rect rect = new Rect();
        Window window = mActivity.getWindow();

        // status bar offset
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;

        mContentContainer.getWindowVisibleDisplayFrame(rect);

        // Example: a decor frame starting at 72 px and a content frame 1200 px tall give 1272;
        // with the keyboard open the frame shrinks to 700 px and the height becomes 772.
        int total = statusBarHeight + rect.height();

        // requestLayout causes another global layout and so another call here; skipping unchanged
        // heights ends that cycle.
        if (total != mPrevContentHeight) {
            //resize the content to the remaining window area
            mRootViewLayout.height = total;
            mRootView.requestLayout();
            mPrevContentHeight = total;
        }
    }

}
