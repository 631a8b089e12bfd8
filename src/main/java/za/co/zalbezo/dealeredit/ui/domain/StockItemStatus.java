/*
 * Marks a stock item's sync lifecycle and parcels each value as its ordinal.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum StockItemStatus implements Parcelable {

    NEW,
    MODIFIED,
    DELETED,
    SYNCED;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal depends on declaration order, so the order of the constants must stay fixed
        // for parceled data to read back correctly.
        dest.writeInt(ordinal());
    }

    public static final Creator<StockItemStatus> CREATOR = new Creator<StockItemStatus>() {
        @Override
        public StockItemStatus createFromParcel(Parcel source) {
            // Reverses writeToParcel by indexing values() with the stored ordinal.
            return StockItemStatus.values()[source.readInt()];
        }

        @Override
        public StockItemStatus[] newArray(int size) {
            return new StockItemStatus[size];
        }
    };
}
