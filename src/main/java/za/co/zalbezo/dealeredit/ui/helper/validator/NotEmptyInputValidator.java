package za.co.zalbezo.dealeredit.ui.helper.validator;

import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Simple not empty validator.
 * Check whether the value is not empty or not.
 */
public class NotEmptyInputValidator extends BaseInputValidator {

    @Override
    public boolean validate(String value, boolean mandatory) {
        // Optional fields always pass; mandatory ones need a non-empty value.
        return !mandatory || TextUtil.isNotEmpty(value);
    }
}
