package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A class which encapsulates the parameters of a single advert.
 */
@XMLObject(value = "//adverts")
public class Advert {
    @XMLField(value = "@id")
    private String id;
    @XMLField(value = "priceExtra")
    private String priceSuffix;
    /**
     * Price and trade price are boxed, so they stay null when the response leaves them out. The
     * two boolean flags fall back to false instead.
     */
    @XMLField(value = "price")
    private Double price;
    @XMLField(value = "priceTrade")
    private Double tradePrice;
    @XMLField(value = "isPriceOnAsking")
    private boolean priceOnAsking;
    @XMLField(value = "isPriceForHire")
    private boolean forHire;
    /**
     * Both lists are null, not empty, when the response has no matching elements.
     */
    @XMLField(value = "advertProducts")
    private List<AdvertProduct> advertProducts;
    @XMLField(value = "advertTargets")
    private List<AdvertTarget> advertTargets;

    /**
     * Returns the id of this advert.
     *
     * @return id of this advert
     */
    public String getId() {
        return id;
    }

    /**
     * Indicates if this advert is for hire.
     *
     * @return true if this advert is for hire
     */
    public boolean isForHire() {
        return forHire;
    }

    /**
     * Returns the price of this advert.
     *
     * @return price of this advert
     */
    public Double getPrice() {
        return price;
    }

    /**
     * Returns the trade price of this advert.
     *
     * @return trade price of this advert
     */
    public Double getTradePrice() {
        return tradePrice;
    }

    /**
     * Indicates if the price of this advert is on asking.
     *
     * @return <code>true</code> if the price of this advert is on asking, <code>false</code> otherwise
     */
    public boolean isPriceOnAsking() {
        return priceOnAsking;
    }

    /**
     * Gets the suffix of the price of this advert for display purposes.
     *
     * @return suffix of the price of this advert for display purposes
     */
    public String getPriceSuffix() {
        return this.priceSuffix;
    }

    /**
     * Returns a list of advertisement products.
     *
     * @return a list containing the advertisement products of this advert
     */
    public List<AdvertProduct> getAdvertProducts() {
        // The field itself is returned, so changes a caller makes to the list show up in this
        // advert.
        return advertProducts;
    }

    /**
     * Returns a list of advertisement targets.
     *
     * @return a list containing the advertisement targets of this advert
     */
    public List<AdvertTarget> getAdvertTargets() {
        return advertTargets;
    }

    /**
     * Each line starts with a newline and tab so the text nests under a parent result's output. A
     * missing price prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\tid: ").append(getId());
        builder.append("\n\tfor hire: ").append(isForHire());
        builder.append("\n\tprice: ").append(getPrice());
        builder.append("\n\ttrade price: ").append(getTradePrice());
        builder.append("\n\tprice on asking: ").append(isPriceOnAsking());
        builder.append("\n\tprice suffix: ").append(getPriceSuffix());

        // Null lists are skipped rather than printed.
        if (advertProducts != null) {
            builder.append("\n\tadvert products: ");
            builder.append(getAdvertProducts().toString());
        }

        if (advertTargets != null) {
            builder.append("\n\tadvert targets: ");
            builder.append(getAdvertTargets().toString());
        }

        return builder.toString();
    }
}
