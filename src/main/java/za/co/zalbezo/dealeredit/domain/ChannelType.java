/*
 * Names the vehicle channels with their server name and stock item type code, converts a server
 * name back to a channel, and passes a channel through a Parcel as its ordinal.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Channel types.
 *
 */
public enum ChannelType implements Parcelable {
    ALL(null, null),
    VAN("Van", "V"),
    TRUCK("Truck", "T"),
    PLANT("Plant", "P"),
    FARM("Farm", "F");

    /**
     * Name which is stored on the server.
     */
    private final String nameOnServer;
    private final String stockItemType;

    ChannelType(String nameOnServer, String stockItemType) {
        this.nameOnServer = nameOnServer;
        this.stockItemType = stockItemType;
    }

    /**
     * Matches case-insensitively, and null matches ALL, the only constant with a null name. An
     * unknown name returns null, unlike CategoryGroupType.fromNameOnServer, which falls back to
     * ALL.
     */
    public static ChannelType fromNameOnServer(String nameOnServer) {
        for (ChannelType channelType : ChannelType.values()) {
            final boolean channelsEqual = ((nameOnServer == null) && (channelType.getNameOnServer() == null)) ||
                    ((nameOnServer != null) && nameOnServer.equalsIgnoreCase(channelType.getNameOnServer()));

            if (channelsEqual) {
                return channelType;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public String getNameOnServer() {
        return nameOnServer;
    }

    public String getStockItemType() {
        return stockItemType;
    }

    public static final Creator<ChannelType> CREATOR = new Creator<ChannelType>() {
        @Override
        public ChannelType createFromParcel(Parcel source) {
            // Indexes values() by the written ordinal, so reordering the constants changes what
            // existing parcels decode to, and an out-of-range int throws.
            return ChannelType.values()[source.readInt()];
        }

        @Override
        public ChannelType[] newArray(int size) {
            return new ChannelType[size];
        }
    };
}
