/*
 * Lists the vehicle category groups, each tied to a channel, a label string, a view factory class
 * and a small icon. Lookups convert between groups and server names, text ids or ordinals by
 * scanning the cached VALUES array. writeToParcel and CREATOR pass a group through an Android
 * Parcel as its ordinal, so the order of the constants is part of the parcel format.
 * getViewFactory creates a new factory from the stored class on every call.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.helper.factory.AgricultureViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.AttachmentViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.BusViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.IViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.LcvViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.MaterialHandlingViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.PlantEquipmentAndMachineryViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.TrailerViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.factory.TruckViewFactory;
import za.co.zalbezo.dealeredit.util.LogUtil;

public enum CategoryGroupType implements Parcelable {
    /**
     * ALL has no server name, no factory class and no icon (-1), which fromNameOnServer and
     * getViewFactory depend on.
     */
    ALL(null, ChannelType.ALL, R.string.filter_sort_category_group_all, null, -1),
    TRUCK("Truck", ChannelType.TRUCK, R.string.filter_sort_category_group_truck, TruckViewFactory.class, R.drawable.icon_channel_truck_small),
    BUS("Bus", ChannelType.TRUCK, R.string.filter_sort_category_group_bus, BusViewFactory.class, R.drawable.icon_commercial_bus),
    LCV("LCV", ChannelType.VAN, R.string.filter_sort_category_group_lcv, LcvViewFactory.class, R.drawable.icon_commercial_lcv),
    TRAILER("Trailer", ChannelType.TRUCK, R.string.filter_sort_category_group_trailer, TrailerViewFactory.class, R.drawable.icon_commercial_trailer),
    ATTACHMENT("Attachment", ChannelType.PLANT, R.string.filter_sort_category_group_attachment, AttachmentViewFactory.class, R.drawable.icon_commercial_attachments),
    CONSTRUCTION_MINING("ConstructionMining", ChannelType.PLANT, R.string.filter_sort_category_group_construction_and_mining, PlantEquipmentAndMachineryViewFactory.class, R.drawable.icon_commercial_machinery),
    MATERIALS_HANDLING("MaterialHandling", ChannelType.PLANT, R.string.filter_sort_category_group_materials_handling, MaterialHandlingViewFactory.class, R.drawable.icon_commercial_materials),
    AGRICULTURE("Agriculture", ChannelType.FARM, R.string.filter_sort_category_group_agriculture, AgricultureViewFactory.class, R.drawable.icon_commercial_agriculture);

    /**
     * Every group except ALL, in declaration order.
     */
    public static final CategoryGroupType[] VALUES_CMT = new CategoryGroupType[]
            {
                TRUCK,
                BUS,
                LCV,
                TRAILER,
                ATTACHMENT,
                CONSTRUCTION_MINING,
                MATERIALS_HANDLING,
                AGRICULTURE
            };

    /**
     * Cached because values() returns a new copy of the array on each call.
     */
    private static final CategoryGroupType[] VALUES = CategoryGroupType.values();
    private static final String TAG = CategoryGroupType.class.getSimpleName();

    private final String nameOnServer;
    private final ChannelType channelType;
    private final int textId;
    private final Class<?> viewFactoryClass;
    private final int smallImageId;

    CategoryGroupType(String nameOnServer, ChannelType channelType, int textId, Class<?> viewFactoryClass, int smallImageId) {
        this.nameOnServer = nameOnServer;
        this.channelType = channelType;
        this.textId = textId;
        this.viewFactoryClass = viewFactoryClass;
        this.smallImageId = smallImageId;
    }

    /**
     * Returns nullValue for any ordinal outside 0 to 8. For example, fromOrdinal(9, TRUCK) returns
     * TRUCK and fromOrdinal(2, null) returns BUS.
     */
    public static CategoryGroupType fromOrdinal(int ordinal, CategoryGroupType nullValue) {
        return (ordinal >= 0) && (ordinal < VALUES.length) ? VALUES[ordinal] : nullValue;
    }

    /**
     * A non-null name matches case-insensitively and ignores channelType, so ("truck", VAN)
     * returns TRUCK. A null name can only match ALL, the one constant with a null server name. An
     * unknown name also falls back to ALL.
     */
    public static CategoryGroupType fromNameOnServer(ChannelType channelType, String nameOnServer) {
        for (CategoryGroupType pageType : VALUES) {
            if (((pageType.getChannelType() == channelType)
                    && (nameOnServer == null)
                    && (pageType.getNameOnServer() == null)) ||
                    ((nameOnServer != null)
                            && nameOnServer.equalsIgnoreCase(pageType.getNameOnServer()))) {
                return pageType;
            }
        }

        return ALL;
    }

    /**
     * Returns the first group with that label id, or null when none matches.
     */
    public static CategoryGroupType fromTextId(int textId) {
        for (CategoryGroupType pageType : VALUES) {
            if (pageType.textId == textId) {
                return pageType;
            }
        }
        return null;
    }

    public String getNameOnServer() {
        return nameOnServer;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public int getTextId() {
        return textId;
    }

    /**
     * For ALL the class is null, so the call fails inside the try. Any failure is logged and
     * rethrown as an IllegalStateException that does not carry the original cause.
     */
    public IViewFactory getViewFactory() {
        try {
            return (IViewFactory) viewFactoryClass.newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot instantiate viewFactory.");
            throw new IllegalStateException();
        }
    }

    public int getSmallImageId() {
        return smallImageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<CategoryGroupType> CREATOR = new Creator<CategoryGroupType>() {
        @Override
        public CategoryGroupType createFromParcel(Parcel source) {
            // Reverses writeToParcel by ordinal; an out-of-range int throws
            // ArrayIndexOutOfBoundsException instead of falling back as fromOrdinal does.
            return CategoryGroupType.values()[source.readInt()];
        }

        @Override
        public CategoryGroupType[] newArray(int size) {
            return new CategoryGroupType[size];
        }
    };
}
