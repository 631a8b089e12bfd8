package za.co.zalbezo.dealeredit.service.converter;

import java.util.EnumMap;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.AdvertProduct;
import za.co.zalbezo.dealeredit.domain.AdvertTarget;
import za.co.zalbezo.dealeredit.domain.ChannelType;

/**
 * Converter that converts between domain enums and web service strings.
 */
public final class EnumConverter {

    /**
     * EnumMap iterates in enum declaration order, and the string lookups below scan it linearly.
     * Mapped strings must stay unique ignoring case, or the first match in declaration order wins.
     */
    private static final EnumMap<AdvertTarget.Type, String> ADVERT_TARGET_TYPES = new EnumMap<>(AdvertTarget.Type.class);
    private static final EnumMap<ChannelType, String> CHANNEL_TYPES = new EnumMap<>(ChannelType.class);
    private static final EnumMap<AdvertProduct.Type, String> ADVERT_PRODUCT_TYPES = new EnumMap<>(AdvertProduct.Type.class);

    static {
        ADVERT_TARGET_TYPES.put(AdvertTarget.Type.AUTO_TRADER_WEBSITE, "AT");
        ADVERT_TARGET_TYPES.put(AdvertTarget.Type.DEALER_WEBSITE, "D");
        ADVERT_TARGET_TYPES.put(AdvertTarget.Type.THIRD_PARTY_WEBSITE, "P");
    }

    static {
        CHANNEL_TYPES.put(ChannelType.VAN, "Van");
        CHANNEL_TYPES.put(ChannelType.TRUCK, "Truck");
        CHANNEL_TYPES.put(ChannelType.PLANT, "Plant");
        CHANNEL_TYPES.put(ChannelType.FARM, "Farm");
    }

    static {
        // Only FEATURED_LISTING is mapped, so every other product type converts to null in both
        // directions.
        ADVERT_PRODUCT_TYPES.put(AdvertProduct.Type.FEATURED_LISTING, "WCFL");
    }

    private EnumConverter() {
    }

    private static class InstanceHolder {
        private static final EnumConverter INSTANCE = new EnumConverter();
    }

    /**
     * Get the singular instance of this converter.
     *
     * @return the instance
     */
    public static EnumConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Convert the input string to a corresponding {@link AdvertTarget.Type}.
     *
     * @param input the string to convert, may be null
     * @return the corresponding enumeration, null if no match
     */
    public AdvertTarget.Type convertAdvertTargetType(String input) {
        // Matching ignores case, so "at" and "AT" both give AUTO_TRADER_WEBSITE. A null input
        // matches nothing, because equalsIgnoreCase(null) is false, so null is returned.
        for (Map.Entry<AdvertTarget.Type, String> entry : ADVERT_TARGET_TYPES.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(input)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Convert the input string to a corresponding {@link ChannelType}, ignoring the response prefix.
     *
     * @param input the string to convert, may be null
     * @return the corresponding enumeration, null if no match
     */
    public ChannelType convertChannelType(String input) {
        // The guard is needed because input.replace would throw on null.
        if (input != null) {
            for (Map.Entry<ChannelType, String> entry : CHANNEL_TYPES.entrySet()) {
                // Every occurrence of "res:Response" is removed before comparing. For example,
                // "res:ResponseTruck" becomes "Truck", which gives TRUCK.
                if (entry.getValue().equalsIgnoreCase(input.replace("res:Response", ""))) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Convert the input string to a corresponding {@link AdvertProduct.Type}.
     *
     * @param input the string to convert, may be null
     * @return the corresponding enumeration, null if no match
     */
    public AdvertProduct.Type convertAdvertProductType(String input) {
        for (Map.Entry<AdvertProduct.Type, String> entry : ADVERT_PRODUCT_TYPES.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(input)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Convert the input {@link AdvertProduct.Type} to a corresponding string.
     *
     * @param input the enumeration to convert, may be null
     * @return the corresponding string, null if no match
     */
    public String convertAdvertProductType(AdvertProduct.Type input) {
        // EnumMap.get returns null for a null or unmapped key rather than throwing.
        return ADVERT_PRODUCT_TYPES.get(input);
    }

    /**
     * Convert the input {@link AdvertTarget.Type} to a corresponding string.
     *
     * @param input the enumeration to convert, may be null
     * @return the corresponding string, null if no match
     */
    public String convertAdvertTargetType(AdvertTarget.Type input) {
        return ADVERT_TARGET_TYPES.get(input);
    }

    /**
     * Convert the input {@link ChannelType} to a corresponding request string.
     *
     * @param input the enumeration to convert, may be null
     * @return the corresponding request string
     */
    public String convertChannelType(ChannelType input) {
        // VAN gives "req:RequestVan". For null or unmapped input the lookup is null and
        // String.format renders it, giving "req:Requestnull".
        return String.format("req:Request%s", CHANNEL_TYPES.get(input));
    }

}
