/*
 * EditText that reports the back key to an optional listener before the input method handles it.
 * onKeyPreIme checks for a back key release, calls the listener set through
 * setBackPressedListener, and then passes the event on to normal dispatch.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Custom {@link EditText} to listen on back key pressed events.
 */
public class BackAwareEditText extends EditText {
    private IOnBackPressedListener onImeBack;

    public BackAwareEditText(final Context context) {
        super(context);
    }

    public BackAwareEditText(final Context context,
                             final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BackAwareEditText(final Context context,
                             final AttributeSet attributeSet,
                             final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode,
                               final KeyEvent keyEvent) {
        // Only the release is matched, so one back press notifies the listener once rather than on
        // both key down and key up.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent
                .ACTION_UP) {
            if (onImeBack != null) {
                onImeBack.onImeBack(BackAwareEditText.this);
            }
        }
        // This result is returned whether or not a listener exists, so the listener only observes
        // the key and cannot consume it.
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setBackPressedListener(final IOnBackPressedListener listener) {
        this.onImeBack = listener;
    }

    /**
     * Callback interface which is used when the back key is released while the view has focus.
     */
    public interface IOnBackPressedListener {
        void onImeBack(BackAwareEditText backAwareEditText);
    }
}
