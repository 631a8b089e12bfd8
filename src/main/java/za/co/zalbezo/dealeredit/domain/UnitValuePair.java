/*
 * Immutable, parcelable pair of a unit and its value in which both parts are present or both are
 * null. Instances come from create, and equals and hashCode compare both parts with null-aware
 * checks.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class grouping together a unit and its corresponding value. Immutable structure
 *
 * @param <U> - Type of unit
 * @param <V> - Type of value associated with the unit
 */
public final class UnitValuePair<U, V> implements Parcelable {

    /**
     * Uses the raw type because the Creator cannot carry the pair's type arguments; a rebuilt
     * pair's part types are only checked when those parts are used.
     */
    public static final Creator<UnitValuePair> CREATOR = new Creator<UnitValuePair>() {
        @Override
        public UnitValuePair createFromParcel(final Parcel parcel) {
            return new UnitValuePair<>(parcel);
        }

        @Override
        public UnitValuePair[] newArray(final int size) {
            return new UnitValuePair[size];
        }
    };

    private final U unit;
    private final V value;

    /**
     * Private so instances are created through {@link #create(Object, Object)}. Unit and value are only kept when
     * both are present.
     */
    private UnitValuePair(final U unit, final V value) {
        // For example, create("km", null) and create(null, 5) both give a pair whose unit and
        // value are null.
        this.unit = value == null ? null : unit;
        this.value = unit == null ? null : value;
    }

    /**
     * Reads the unit, then the value, in writeToParcel's order. The casts are unchecked, so a type
     * mismatch surfaces as a ClassCastException only where a part is used, and U and V must be
     * types that Parcel.writeValue can write.
     */
    UnitValuePair(final Parcel parcel) {
        this.unit = (U) parcel.readValue(getClass().getClassLoader());
        this.value = (V) parcel.readValue(getClass().getClassLoader());
    }

    public static <U, V> UnitValuePair<U, V> create(final U unit, final V value) {
        return new UnitValuePair<>(unit, value);
    }

    public U getUnit() {
        return unit;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final UnitValuePair that = (UnitValuePair) o;

        return (unit != null ? unit.equals(that.unit) : that.unit == null)
                && (value != null ? value.equals(that.value) : that.value == null);
    }

    @Override
    public int hashCode() {
        int result = unit != null ? unit.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeValue(unit);
        parcel.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UnitValuePair{" +
                "unit=" + unit + "'\n" +
                ", value=" + value + "'\n" +
                "}";
    }
}
