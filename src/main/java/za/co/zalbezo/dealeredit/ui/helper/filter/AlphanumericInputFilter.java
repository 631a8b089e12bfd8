/*
 * Blocks edits whose inserted text holds any character that is not a letter or digit.
 */
package za.co.zalbezo.dealeredit.ui.helper.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Alphanumerical filter implementation.
 */
public class AlphanumericInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i))) {
                // An empty result drops the whole chunk, so pasting "ab-1" inserts nothing.
                return "";
            }
        }
        return source;
    }
}
