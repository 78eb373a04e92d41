/*
 * A status string picks a mode, and one Runnable posted on a Handler redraws the text: every 750
 * ms for Offered, every second for Broadcast, and once for Intervene. The overridden setText
 * always shows the contacting-drivers string at once and keeps the caller's text in mText. The
 * Runnable then builds its output from mText and writes it through the superclass setText.
 * Attaching restarts the loop after a delay, and detaching stops it.
 */
package nz.co.obnelio.zoomy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;

/**
 * A text view that shows the progress of an offer: animated trailing dots while offered,
 * a seconds countdown while broadcast, and the plain message on intervention.
 */
public class ZMLoadingTextView extends AppCompatTextView {
    
    public enum ServerStatus{
        Offered,
        Broadcast,
        Intervene
    }
    
    /**
     * Tick period of the Offered dot animation, and also the first delay after the view is
     * attached.
     */
    public static final int DELAY_MILLIS = 750;
    private final Handler mHandler = new Handler();
    private CharSequence mText;
    private String endTime;
    private ServerStatus currentStatus;
    
    public ZMLoadingTextView(Context context) {
        super(context);
    }
    
    public ZMLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ZMLoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void configureViewFromOfferSubstatus(String status, String time, String displayMessage){
        try {
            // valueOf is case-sensitive; an unknown or null status throws and falls back to
            // Offered with the default message.
            currentStatus = ServerStatus.valueOf(status);
            endTime = time;
            setText(displayMessage);
        } catch (IllegalArgumentException | NullPointerException error) {
            // default to Offered
            currentStatus = ServerStatus.Offered;
            endTime = null;
            setText(getResources().getString(R.string.contacting_drivers));
        }
        
        // we have removed any callbacks and set the current state so we want to post them again to trigger the new animation
        mHandler.removeCallbacks(mRunnable);
        // Removing before posting keeps a single update chain running; without it, each call would
        // start one more chain.
        mHandler.post(mRunnable);
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Whatever text is passed in, the view shows contacting_drivers until the Runnable next
        // draws; the given text is kept in mText for the Runnable to use.
        super.setText(getResources().getString(R.string.contacting_drivers), type);
        mText = text;
    }
    
    private Runnable mRunnable = new Runnable() {
        // Counts down from 4 so that each Offered tick hides fewer of the three trailing dots.
        private int mCount = 4;
        
        @Override
        public void run() {
            
            if (currentStatus == null) {
                return;
            }
            
            switch (currentStatus) {
                case Offered: {
                    mCount = --mCount;
                    CharSequence text = mText + "...";
                    // With mText "Hi", text is "Hi..." of length 5. mCount 3 hides from index 2
                    // and shows "Hi"; 2 shows one dot, 1 shows two, and 0 shows all three, after
                    // which mCount goes back to 4.
                    int start = Math.max(0, text.length() - mCount);
                    SpannableString string = new SpannableString(text);
                    // Colour 0 is fully transparent, so hidden dots keep their width and the
                    // visible text does not shift.
                    string.setSpan(new ForegroundColorSpan(0), start, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    ZMLoadingTextView.super.setText(string, BufferType.NORMAL);
                    
                    if (mCount == 0) {
                        mCount = 4;
                    }
                    
                    mHandler.postDelayed(this, DELAY_MILLIS);
                    break;
                }
                case Broadcast: {
                    // Appends the remaining whole seconds to the message and redraws each second.
                    CharSequence string = String.format("%s %s", mText, getBroadcastDuration(endTime));
                    ZMLoadingTextView.super.setText(string, BufferType.NORMAL);
                    mHandler.postDelayed(this, 1000);
                    break;
                }
                case Intervene: {
                    // No repost here, so the loop ends after showing the plain message.
                    ZMLoadingTextView.super.setText(mText, BufferType.NORMAL);
                    break;
                }
            }
        }
    };
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Falls back to the text currently shown when no text has been stored yet.
        if (mText == null) {
            mText = getText();
        }
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, DELAY_MILLIS);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mRunnable);
        // Passing mText through the overridden setText stores it again while the view shows
        // contacting_drivers.
        setText(mText, BufferType.NORMAL);
    }
    
    private long getBroadcastDuration(String endTime) {
        try {
            // Parses UTC timestamps with milliseconds and a literal Z.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date end = sdf.parse(endTime);
    
            Calendar calendar = ZMDateTimeUtils.getCurrentCalendar();
            Date now = new Date();
            calendar.setTime(now);
    
            // An end 12.5 s ahead gives a diff of 12500 ms and returns 12; an end already past
            // returns 1.
            long diff = end.getTime() - calendar.getTimeInMillis();
            return Math.max(1, (diff / 1000)); // Convert to seconds and get the max value of duration and 1 (stops it going minus)
    
        } catch (ParseException e) {
            e.printStackTrace();
        }
    
        // Reached only when parsing fails, so the countdown shows 0.
        return 0;
    }
}
