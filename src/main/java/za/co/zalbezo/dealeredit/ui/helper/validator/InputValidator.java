package za.co.zalbezo.dealeredit.ui.helper.validator;

import androidx.annotation.StringRes;

/**
 * Interface representing validation.
 */
public interface InputValidator {

    /**
     * Validate input value for fulfilling validation constraints. When validation failed then
     * available error message can be retrieved by {@link #getErrorMessageResourceId()} method.
     */
    boolean validate(String value, boolean mandatory);

    /**
     * Retrieve validator specific error message. See <tt>R.strings</tt> file for available messages.
     */
    @StringRes
    int getErrorMessageResourceId();
}
