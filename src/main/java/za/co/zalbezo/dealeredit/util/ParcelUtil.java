/*
 * Turns sentinel values read back from a parcel into null: -1 for Long, 0 for Integer and Double.
 */
package za.co.zalbezo.dealeredit.util;

public final class ParcelUtil {

    private ParcelUtil() {
    }

    /**
     * value must be non-null, since the comparison unboxes it.
     */
    public static Long handleDefaultLongValue(Long value) {
        return value == -1L ? null : value;
    }

    /**
     * A genuine 0 also comes back as null, as it does for Double.
     */
    public static Integer handleDefaultIntegerValue(Integer value) {
        return value == 0 ? null : value;
    }

    public static Double handleDefaultDoubleValue(Double value) {
        // -0.0 equals 0.0 in this comparison, so it also becomes null.
        return value == 0.0 ? null : value;
    }

}
