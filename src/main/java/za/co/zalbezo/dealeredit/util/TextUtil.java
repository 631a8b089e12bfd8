package za.co.zalbezo.dealeredit.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Text (String) manipulation.
 *
 */
public final class TextUtil {

    public static final String SPACE = " ";
    public static final String EMPTY_STRING = "";
    public static final String LINE_SEPARATOR = "\n";

    public static final String DECIMAL_SEPARATOR = ".";

    /**
     * A fixed English locale keeps case conversion independent of the device language. For
     * example, the Turkish locale maps "i" to a dotted capital.
     */
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    public static final String DATE_FORMAT_STOCK_ITEM_UPDATED = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT_STOCK_ITEM_LAST_RWC_DATE = "yyyyMM";

    private static final String TRUE = "1";
    private static final String FALSE = "0";

    public static final int MAXIMUM_FRACTION_DIGITS = 340;

    /**
     * Do not provide a constructor implementation to prevent instance creation of this class (use only static methods).
     */
    private TextUtil() {
    }

    /**
     * Determines if the String is null or has a length 0 after whitespace are trimmed.
     *
     * @param string to be checked
     * @return true if empty, otherwise false
     */
    public static boolean isEmpty(final String string) {
        // Whitespace-only strings count as empty.
        return string == null || string.trim().length() == 0;
    }

    /**
     * This method determines if a string value is NOT equal to null and is not blank ("").
     *
     * @param stringToCheck to be checked
     * @return true if not empty, otherwise false
     */
    public static boolean isNotEmpty(final String stringToCheck) {
        return !isEmpty(stringToCheck);
    }

    /**
     * Determines if two strings are equal in case insensitive mode.
     *
     * @param stringOne to be compared
     * @param stringTwo to be compared
     * @return true if equal, otherwise false
     */
    private static boolean equal(final String stringOne, final String stringTwo) {
        return equal(stringOne, stringTwo, true);
    }

    /**
     * Determines if two strings are equal.
     *
     * @param stringOne  string one
     * @param stringTwo  string two
     * @param ignoreCase ignore the case when true
     * @return true if equal, otherwise false
     */
    private static boolean equal(final String stringOne, final String stringTwo, final boolean ignoreCase) {
        // stringOne must not be null. The callers here always pass a literal.
        return ignoreCase ? stringOne.equalsIgnoreCase(stringTwo) : stringOne.equals(stringTwo);
    }

    /**
     * Convert a string to upper case, using a locale that is more standard for ASCII characters.
     *
     * @param string for which you want a upper cased version.
     * @return upper cased version
     */
    private static String toUpperCase(final String string) {
        return string == null ? null : string.toUpperCase(TextUtil.DEFAULT_LOCALE);
    }

    /**
     * Convert a string to lower case, using a locale that is more standard for ASCII characters.
     *
     * @param string for which you want a lower cased version.
     * @return lower cased version
     */
    public static String toLowerCase(final String string) {
        return string == null ? null : string.toLowerCase(TextUtil.DEFAULT_LOCALE);
    }

    /**
     * Get a string representation of the object - or a default if needed.
     *
     * @param object       to convert to string
     * @param nullValue    value of object equal to null value
     * @param defaultValue if the object string representation must be substituted with a default value for some reason then this parameter will specify
     *                     the default.
     * @return string representation
     */
    public static String valueOrDefault(final Object object, final Object nullValue, final String defaultValue) {
        String returnValue;
        // equals is called on the object, so nullValue may itself be null.
        if (object == null || object.equals(nullValue)) {
            returnValue = defaultValue;
        } else {
            returnValue = object.toString();
        }
        return returnValue;
    }

    /**
     * Eliminating spaces from a string if any.
     *
     * @param value string where spaces will be eliminated
     * @return string without spaces
     */
    public static String manageFormatting(final String value) {
        return value.replace(" ", "");
    }

    /**
     * Set space between thousand separations.
     *
     * @param value amount
     * @return formatted amount
     */
    public static String setThousandSeparation(final String value) {
        String amountFormatted = value;
        // A string made only of dots, such as "." or "...", yields an empty result.
        if (isNotValidNumber(value)) {
            amountFormatted = "";
        } else {
            // Empty input, or input already containing a space, is returned unchanged.
            if (!TextUtil.isEmpty(value) && !value.contains(TextUtil.SPACE)) {
                final DecimalFormat numberFormat = new DecimalFormat("#,##0.###");
                final DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
                symbols.setDecimalSeparator('.');
                symbols.setGroupingSeparator(' ');
                numberFormat.setDecimalFormatSymbols(symbols);
                // Input that is not numeric throws NumberFormatException. The pattern keeps at
                // most three fraction digits, so "1234567.8912" becomes "1 234 567.891".
                final double amount = Double.parseDouble(value);
                amountFormatted = numberFormat.format(amount);
            }
        }
        return amountFormatted;
    }

    /**
     * Create a string only with digits (and decimal points).
     *
     * @param value string with other characters
     * @return string only with digits
     */
    public static String createOnlyDigits(final String value) {
        String stringFormatted = "";
        for (int i = 0; i < value.length(); i++) {
            // Every dot is kept, so "R 1 234.50" becomes "1234.50" and "1.2.3" stays "1.2.3".
            // Character.isDigit also accepts non-ASCII digits.
            if (Character.isDigit(value.charAt(i)) || ".".equals("" + value.charAt(i))) {
                stringFormatted += value.charAt(i);
            }
        }
        return stringFormatted;
    }

    /**
     * Convert object to string format.
     *
     * @param object to be converted
     * @return string value
     */
    public static String toString(final Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * Convert Double to string format.
     *
     * @param value to be converted
     * @return string value
     */
    public static String toString(final Double value) {
        String newString = null;
        if (value != null) {
            // The pattern "0" with up to 340 fraction digits avoids scientific notation. For
            // example, 1.0E7 gives "10000000" and 0.5 gives "0.5". English symbols make the
            // separator a dot.
            final DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(DEFAULT_LOCALE));
            format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
            newString = format.format(value);
        }
        return newString;
    }

    /**
     * Determines if the string consists only of decimal separators.
     *
     * @param value string to be checked
     * @return true if the string is not empty and contains only decimal separators, otherwise false
     */
    private static boolean isNotValidNumber(final String value) {
        boolean result = false;
        // An empty string skips the loop and returns false. A null value throws.
        for (int i = 0; i < value.length(); i++) {
            if (!TextUtil.equal(".", "" + value.charAt(i))) {
                return false;
            }
            result = true;
        }
        return result;
    }

    /**
     * Capitalize string.
     *
     * @param string to be capitalized
     * @return capitalized string
     */
    public static String capitalize(final String string) {
        String value = null;
        // An empty string returns null and a null string throws. For example, "hELLO" becomes
        // "Hello".
        if (string.length() == 1) {
            value = TextUtil.toUpperCase(string);
        } else if (string.length() > 1) {
            value = TextUtil.toUpperCase(string.substring(0, 1));
            value += TextUtil.toLowerCase(string.substring(1));
        }
        return value;
    }

    /**
     * Generate comma separated list.
     *
     * @param objects                 to add to list
     * @param surroundWithParentheses true if should surround list with parentheses, otherwise false
     * @param quoteValues             true if each value should be quoted
     * @return csv list (only scalar values)
     */
    public static String generateCommaSeparatedList(final Collection<?> objects,
                                                    final boolean surroundWithParentheses,
                                                    final boolean quoteValues) {

        final StringBuilder stringBuilder = new StringBuilder();

        if (surroundWithParentheses) {
            stringBuilder.append("(");
        }

        if (objects != null) {
            for (final Iterator<?> objectIterator = objects.iterator();
                 objectIterator.hasNext(); ) {
                final Object object = objectIterator.next();

                // With both flags true, [1, 2] becomes "('1', '2')". A null or empty collection
                // with parentheses gives "()".
                if (quoteValues) {
                    stringBuilder.append("'");
                }
                stringBuilder.append(object);
                if (quoteValues) {
                    stringBuilder.append("'");
                }

                if (objectIterator.hasNext()) {
                    stringBuilder.append(", ");
                }
            }
        }

        if (surroundWithParentheses) {
            stringBuilder.append(")");
        }

        return stringBuilder.toString();
    }

    /**
     * Get value to be displayed for boolean value.
     *
     * @param boolValue to get value for
     * @return string value
     */
    public static String getBooleanText(final boolean boolValue) {
        // Booleans are rendered as "1" or "0", not as words.
        return boolValue ? TRUE : FALSE;
    }

}
