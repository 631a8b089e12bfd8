package za.co.zalbezo.dealeredit.ui.helper.filter;

import android.text.InputFilter;
import android.text.Spanned;

import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Range filter implementation. Filter is used for input text fields for restricting input to a numeric range.
 */
public class RangeInputFilter implements InputFilter {

    private static final double TEN = 10;
    private static final int MAX_DIGITS = 1;
    private final double min;
    private final double max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the field would hold after this edit and passes it through
        // TextUtil.createOnlyDigits.
        String result = TextUtil.createOnlyDigits(dest.toString().substring(0, dstart)
                + source.toString()
                + dest.toString().substring(dend));

        String partAfterDecimal = result.contains(".") ? result.substring(result.indexOf(".") + 1): "";

        //prevent the incorrect input which is less than min, or greater than max.
        if (isLessThanMin(result) || isGreaterThanMax(result) ||
                isIntegerStartsWithZero(source.toString(), dest.toString()) || isTooMuchDecimals(partAfterDecimal)) {
             // Returning an empty string drops the inserted text and leaves the existing text as
             // it was.
             return "";
        }

        return source;
    }

    private boolean isLessThanMin(String inputValue) {
        Double doubles = getDouble(inputValue);
        if (doubles != null) {
            // A value below min is rejected only if it has a decimal point or appending digits
            // cannot bring it into range. With min 50, typing "5" must stay allowed so that "50"
            // can follow.
            return doubles.compareTo(min) < 0 && (inputValue.contains(".") || isTenMultipleNotInRange(doubles));
        }
        return false;
    }

    private boolean isGreaterThanMax(String inputValue) {
        Double doubles = getDouble(inputValue);
        if (doubles != null) {
            return doubles.compareTo(max) > 0;
        }
        return false;
    }

    private boolean isIntegerStartsWithZero(String source, String dest) {
        // After a lone "0", only "." may be typed, so whole numbers cannot start with zero.
        return "0".equals(dest) && !".".equals(source);
    }

    private boolean isTooMuchDecimals(String partAfterDecimal) {
        // Allows at most MAX_DIGITS digits after the point: "12.5" passes and "12.55" is refused.
        return partAfterDecimal != null && partAfterDecimal.length() > MAX_DIGITS;
    }

    private Double getDouble(String inputValue) {
        Double doubles = null;
        try {
            // Text that cannot be parsed, such as an empty string, gives null, and both range
            // checks treat null as in range.
            doubles = Double.parseDouble(inputValue);
        } catch (NumberFormatException ignored) {
            // In case value cant be converted to {@link Double} it will return {@link NULL}
        }
        return doubles;
    }

    /**
     * Check the case that if inputValue is multiple by 10^n and not within range
     */
    private boolean isTenMultipleNotInRange(Double inputValue) {
        Double mul = inputValue;
        boolean isMultiplyNotChanged;
        boolean gtMax;

        // Example with min 100 and max 500: an input of 3 becomes 30, then 300, and is allowed. An
        // input of 6 becomes 600, which is above max, so it is refused. An input of 0 stays 0 and
        // ends the loop.
        do {
            mul = mul * TEN;
            isMultiplyNotChanged = mul.compareTo(inputValue) == 0;
            gtMax = mul.compareTo(this.min) < 0 && !isMultiplyNotChanged;
            // multiply the mul number until equal to origin value or not less than min value
        } while (gtMax);

        // return true if the result is less than min or greater than max value
        return mul.compareTo(this.min) < 0 || mul.compareTo(this.max) > 0;
    }
}
