package za.co.zalbezo.dealeredit.domain;

/**
 * Advert Product to show where to place it on the listing page.
 *
 */
public class AdvertProduct {

    /**
     * Enum type.
     */
    public enum Type {
        FEATURED_LISTING
    }

    private final Type type;

    /**
     * Create an instance of AdvertProduct.
     *
     * @param advertProductType type of the advert product
     */
    public AdvertProduct(Type advertProductType) {
        type = advertProductType;
    }

    /**
     * Retrieve Advert Product type.
     *
     * @return AdvertProduct Advert Product Type
     */
    public Type getType() {
        return type;
    }
}
