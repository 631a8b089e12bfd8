/*
 * Checks a value's character count against inclusive bounds; an empty value passes unless the
 * field is mandatory.
 */
package za.co.zalbezo.dealeredit.ui.helper.validator;

import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Validate content Length.
 */
public class LengthInputValidator extends BaseInputValidator {

    private final int min;
    private final int max;

    public LengthInputValidator(int min, int max) {
        this.min = min;
        this.max = max;

        // Equal bounds are allowed, which requires an exact length.
        if (min > max) {
            throw new IllegalArgumentException("Min value(" +
                    min + ") is greater than max value(" + max + ")");
        }
    }

    @Override
    public boolean validate(String value, boolean mandatory) {
        if (mandatory && TextUtil.isEmpty(value)) {
            return false;
        }

        if (!TextUtil.isEmpty(value)) {
            int length = value.length();
            // Example: with min 2 and max 4, "ab" and "abcd" pass, while "a" and "abcde" fail.
            return length >= this.min && length <= this.max;
        }

        return true;
    }
}
