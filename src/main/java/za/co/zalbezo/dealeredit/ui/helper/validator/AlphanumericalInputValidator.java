/*
 * Accepts a value only if it consists entirely of letters and digits and contains at least one of
 * each. An empty value passes unless the field is mandatory. The error id stays -1.
 */
package za.co.zalbezo.dealeredit.ui.helper.validator;

import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Validate alphanumerical value and check it's content.
 */
public class AlphanumericalInputValidator extends BaseInputValidator {

    @Override
    public boolean validate(String value, boolean mandatory) {
        if (mandatory && TextUtil.isEmpty(value)) {
            return false;
        }

        if (!TextUtil.isEmpty(value)) {
            boolean alphanumeric = true;
            boolean letter = false;
            boolean number = false;
            // Example: "AB12" passes, "ABCD" fails because it has no digit, and "AB-1" stops at
            // '-' and fails.
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                if (!Character.isLetterOrDigit(ch)) {
                    alphanumeric = false;
                    break;
                }

                if (!letter && Character.isLetter(ch)) {
                    letter = true;
                }

                if (!number && Character.isDigit(ch)) {
                    number = true;
                }
            }

            return alphanumeric && letter && number;
        }

        // The value is empty and the field is optional.
        return true;
    }
}
