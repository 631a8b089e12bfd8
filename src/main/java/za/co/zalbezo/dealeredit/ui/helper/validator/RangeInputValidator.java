package za.co.zalbezo.dealeredit.ui.helper.validator;

import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Check whether the value is within the range.
 */
public class RangeInputValidator extends BaseInputValidator {

    private final double min;
    private final double max;

    public RangeInputValidator(double min, double max) {
        this.min = min;
        this.max = max;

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
            // Bounds are inclusive. A non-numeric value is reported as
            // invalid by returning false.
            try {
                double number = Double.parseDouble(value);
                return number >= this.min && number <= this.max;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return true;
    }
}
