/*
 * Names the three states of the VIN dialog and parcels each one by its ordinal.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum VinDialogStateType implements Parcelable {

    MAIN_STATE,
    ENTER_VIN,
    MULTIPLE_RESULT;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the position is written, so the constants must keep their declaration order for
        // saved states to restore correctly.
        dest.writeInt(ordinal());
    }

    public static final Creator<VinDialogStateType> CREATOR = new Creator<VinDialogStateType>() {
        @Override
        public VinDialogStateType createFromParcel(Parcel in) {
            // Looks up the constant at the stored ordinal. An out-of-range value throws.
            return values()[in.readInt()];
        }

        @Override
        public VinDialogStateType[] newArray(int size) {
            return new VinDialogStateType[size];
        }
    };
}
