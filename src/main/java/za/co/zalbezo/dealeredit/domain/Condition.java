/*
 * Carries one condition rating, made of a group, name, color and optional integer value, and
 * writes it to and reads it from a Parcel in the same field order.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Definition of one condition
 *
 */
public class Condition implements Parcelable {
    private final ConditionGroup group;
    private final String name;
    private final String color;
    private final Integer value;

    public Condition(ConditionGroup group, String name, String color, Integer value) {
        this.group = group;
        this.name = name;
        this.color = color;
        this.value = value;
    }

    private Condition(Parcel in) {
        int tmpGroup = in.readInt();
        // -1 is the marker writeToParcel uses for a null group; any other int is taken as a
        // ConditionGroup ordinal, so reordering ConditionGroup changes how parcels decode.
        this.group = tmpGroup == -1 ? null : ConditionGroup.values()[tmpGroup];
        this.name = in.readString();
        this.color = in.readString();
        // readValue pairs with writeValue so that a null value survives the round trip, which a
        // plain int field could not carry.
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public ConditionGroup getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.group == null ? -1 : this.group.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.color);
        dest.writeValue(this.value);
    }

    public static final Parcelable.Creator<Condition> CREATOR = new Parcelable.Creator<Condition>() {
        public Condition createFromParcel(Parcel source) {
            return new Condition(source);
        }

        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };
}
