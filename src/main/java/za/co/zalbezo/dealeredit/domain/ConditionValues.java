/*
 * Holds five nullable condition ratings (body, interior, tyres, mechanical and overall). An
 * instance is built once through Builder, can be passed between Android components as a
 * Parcelable, and can later be changed one field at a time. updateConditionValue and getValue both
 * route a ConditionGroup to the same field, so a value written from a Condition can be read back
 * by that Condition's group. equals and hashCode cover all five fields, nulls included, so two
 * instances with the same ratings compare equal.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionValues implements Parcelable {

    /**
     * Rebuilds instances from a Parcel for Android; newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<ConditionValues> CREATOR = new Creator<ConditionValues>() {
        @Override
        public ConditionValues createFromParcel(Parcel parcel) {
            return new ConditionValues(parcel);
        }

        @Override
        public ConditionValues[] newArray(int i) {
            return new ConditionValues[i];
        }
    };

    /**
     * Each rating stays null until the builder, the parcel or updateConditionValue sets it, and
     * every method here treats null as a legal value.
     */
    private Integer body;
    private Integer interior;
    private Integer tyres;
    private Integer mechanical;
    private Integer overall;

    /**
     * Copies the builder's current values, so later calls on the same builder do not change this
     * instance.
     */
    private ConditionValues(final Builder builder) {
        this.body = builder.body;
        this.interior = builder.interior;
        this.tyres = builder.tyres;
        this.mechanical = builder.mechanical;
        this.overall = builder.overall;
    }

    /**
     * Reads the five values in exactly the order writeToParcel writes them; changing one order
     * without the other shifts ratings into the wrong fields. readValue restores a written null as
     * null.
     */
    ConditionValues(final Parcel parcel) {
        body = (Integer) parcel.readValue(Integer.class.getClassLoader());
        interior = (Integer) parcel.readValue(Integer.class.getClassLoader());
        tyres = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mechanical = (Integer) parcel.readValue(Integer.class.getClassLoader());
        overall = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    /**
     * Uses writeValue rather than writeInt so that null ratings survive the round trip.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeValue(body);
        parcel.writeValue(interior);
        parcel.writeValue(tyres);
        parcel.writeValue(mechanical);
        parcel.writeValue(overall);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getBody() {
        return body;
    }

    public Integer getInterior() {
        return interior;
    }

    public Integer getTyres() {
        return tyres;
    }

    public Integer getMechanical() {
        return mechanical;
    }

    public Integer getOverall() {
        return overall;
    }

    /**
     * Replaces the field for the condition's group with its value, which may be null. A group not
     * listed in the switch changes nothing, and a null group throws NullPointerException at the
     * switch.
     */
    public void updateConditionValue(final Condition condition) {
        // Map to the field the selected condition refers to
        switch (condition.getGroup()) {
            case BODY:
                body = condition.getValue();
                break;
            case INTERIOR:
                interior = condition.getValue();
                break;
            case MECHANICAL:
                mechanical = condition.getValue();
                break;
            case TYRE:
                tyres = condition.getValue();
                break;
            case OVERALL:
                overall = condition.getValue();
                break;
        }
    }

    /**
     * Returns null both when the rating is unset and when the group is not one of the listed
     * cases, so callers cannot tell those apart; a null group throws NullPointerException.
     */
    public Integer getValue(final ConditionGroup group) {
        Integer result = null;

        switch (group) {
            case BODY:
                result = body;
                break;
            case INTERIOR:
                result = interior;
                break;
            case MECHANICAL:
                result = mechanical;
                break;
            case TYRE:
                result = tyres;
                break;
            case OVERALL:
                result = overall;
                break;
        }

        return result;
    }

    @Override
    public String toString() {
        return "ConditionValues{" +
                "body=" + body +
                ", interior=" + interior +
                ", tyres=" + tyres +
                ", mechanical=" + mechanical +
                ", overall=" + overall +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ConditionValues that = (ConditionValues) o;

        if (body != null ? !body.equals(that.body) : that.body != null) {
            return false;
        }
        if (interior != null ? !interior.equals(that.interior) : that.interior != null) {
            return false;
        }
        if (tyres != null ? !tyres.equals(that.tyres) : that.tyres != null) {
            return false;
        }
        if (mechanical != null ? !mechanical.equals(that.mechanical) : that.mechanical != null) {
            return false;
        }
        return overall != null ? overall.equals(that.overall) : that.overall == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, with nulls counting as 0. For
        // example, body=3 with all others null gives 3 × 31^4 = 2770563.
        int result = body != null ? body.hashCode() : 0;
        result = 31 * result + (interior != null ? interior.hashCode() : 0);
        result = 31 * result + (tyres != null ? tyres.hashCode() : 0);
        result = 31 * result + (mechanical != null ? mechanical.hashCode() : 0);
        result = 31 * result + (overall != null ? overall.hashCode() : 0);
        return result;
    }

    /**
     * Collects values through chainable setters. Any setter not called leaves that rating null in
     * the built object, and one builder can build several instances.
     */
    public static final class Builder {

        private Integer body;
        private Integer interior;
        private Integer tyres;
        private Integer mechanical;
        private Integer overall;

        public Builder withBody(final Integer body) {
            this.body = body;
            return this;
        }

        public Builder withInterior(final Integer interior) {
            this.interior = interior;
            return this;
        }

        public Builder withTyres(final Integer tyres) {
            this.tyres = tyres;
            return this;
        }

        public Builder withMechanical(final Integer mechanical) {
            this.mechanical = mechanical;
            return this;
        }

        public Builder withOverall(final Integer overall) {
            this.overall = overall;
            return this;
        }

        public ConditionValues build() {
            return new ConditionValues(this);
        }
    }
}
