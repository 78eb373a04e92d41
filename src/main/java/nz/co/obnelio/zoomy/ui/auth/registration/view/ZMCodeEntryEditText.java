package nz.co.obnelio.zoomy.ui.auth.registration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose {@link InputConnection} detects a soft keyboard delete action even when
 * the field is empty and then calls the registered {@link SoftKeyDeleteCallback}.
 */
public class ZMCodeEntryEditText extends AppCompatEditText {

    /**
     * Implement this interface and set it using
     * {@link ZMCodeEntryEditText#setSoftKeyDeleteCallback(SoftKeyDeleteCallback)}
     */
    public interface SoftKeyDeleteCallback {
        void onDeleteKeyPressed(EditText atBack);
    }

    /**
     * Null means no callback. sendKeyEvent checks this before each call.
     */
    private SoftKeyDeleteCallback mCallback;

    public ZMCodeEntryEditText(Context context) {
        super(context);
    }

    public ZMCodeEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMCodeEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param callback the callback to detect empty delete keys
     */
    public void setSoftKeyDeleteCallback(SoftKeyDeleteCallback callback) {
        mCallback = callback;
    }

    /**
     * Any cursor move or selection is pulled back to the end, so text can only be added or removed
     * at the end.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // keep the cursor at the end of the text
        setSelection(length());
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection handed to a keyboard is wrapped, so deletes from any soft keyboard pass
        // through the checks below before reaching the real connection.
        return new ProxyConnectionWrapper(super.onCreateInputConnection(outAttrs), true);
    }

    private class ProxyConnectionWrapper extends InputConnectionWrapper {

        ProxyConnectionWrapper(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN triggers the callback, so a down/up pair causes one call. The event
            // is always passed on, so the normal deletion still runs after the callback.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                    mCallback != null) {

                mCallback.onDeleteKeyPressed(ZMCodeEntryEditText.this);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            // A single-character backspace sent as a text deletion is re-sent as a DEL down/up
            // pair, so the callback in sendKeyEvent fires for it too. The result is true only if
            // both events are accepted.
            if (beforeLength == 1 && afterLength == 0) {
                // forward the backspace as a down and up key stroke so sendKeyEvent sees it
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
