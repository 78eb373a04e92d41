/*
 * An image view that plays the translate_left_to_right animation every time it is attached to a
 * window, so it animates again after being detached and re-attached. Its constructors only pass
 * their arguments through.
 */
package nz.co.obnelio.zoomy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import nz.co.obnelio.zoomy.R;

public class ZMAnimatingImageView extends AppCompatImageView {
    
    public ZMAnimatingImageView(Context context) {
        super(context);
    }
    
    public ZMAnimatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ZMAnimatingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation is loaded fresh on each attach, not cached between attaches.
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_left_to_right));
    }
}
