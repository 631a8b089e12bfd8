/*
 * Holds one advert's price and publishing choices as an immutable value, built through the nested
 * Builder or restored from an Android Parcel. The Builder takes the flags directly, or derives the
 * four destination flags from product and target sets through withAdvertProducts and
 * withAdvertTargets. getAdvertProducts and getAdvertTargets turn those flags back into fresh sets.
 * writeToParcel and the Parcel constructor must write and read the same ten fields in the same
 * order, and equals and hashCode cover the same ten fields so they stay consistent.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

import za.co.zalbezo.dealeredit.util.ParcelUtil;

public final class Advert implements Parcelable {

    /**
     * Android uses this to rebuild adverts from a Parcel; it delegates to the package-private
     * Parcel constructor below.
     */
    public static final Creator<Advert> CREATOR = new Creator<Advert>() {
        @Override
        public Advert createFromParcel(Parcel source) {
            return new Advert(source);
        }

        @Override
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };

    private final String id;
    private final boolean forHire;
    /**
     * Price and trade price are boxed so that null can mean no value; equals and hashCode both
     * treat null explicitly.
     */
    private final Double price;
    private final Double tradePrice;
    private final boolean priceOnAsking;
    private final String priceSuffix;
    /**
     * The four destination flags are the stored form of the target and product sets;
     * getAdvertTargets and getAdvertProducts rebuild the sets from them.
     */
    private final boolean destinationZalbezo;
    private final boolean destinationYourWebsite;
    private final boolean destinationThirdParty;
    private final boolean destinationFeaturedListing;

    /**
     * Copies the builder's current values, so later changes to the builder do not reach this
     * advert.
     */
    private Advert(Builder builder) {
        id = builder.id;
        forHire = builder.forHire;
        price = builder.price;
        tradePrice = builder.tradePrice;
        priceOnAsking = builder.priceOnAsking;
        priceSuffix = builder.priceSuffix;
        destinationZalbezo = builder.destinationZalbezo;
        destinationYourWebsite = builder.destinationYourWebsite;
        destinationThirdParty = builder.destinationThirdParty;
        destinationFeaturedListing = builder.destinationFeaturedListing;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, forHire, price, tradePrice,
     * priceOnAsking, priceSuffix, then the four destination flags. Adding or moving a field on one
     * side only shifts every later read. Each boolean comes back from one byte, and any non-zero
     * byte means true.
     */
    Advert(Parcel source) {
        final String localId = source.readString();
        id = localId;
        forHire = source.readByte() != 0;
        // Both doubles go through ParcelUtil.handleDefaultDoubleValue because writeToParcel stores
        // a null price as 0.0.
        price = ParcelUtil.handleDefaultDoubleValue(source.readDouble());
        tradePrice = ParcelUtil.handleDefaultDoubleValue(source.readDouble());
        priceOnAsking = source.readByte() != 0;

        final String priceSuffixLocal = source.readString();
        priceSuffix = priceSuffixLocal;

        destinationZalbezo = source.readByte() != 0;
        destinationYourWebsite = source.readByte() != 0;
        destinationThirdParty = source.readByte() != 0;
        destinationFeaturedListing = source.readByte() != 0;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public boolean isForHire() {
        return forHire;
    }

    public Double getPrice() {
        return price;
    }

    public Double getTradePrice() {
        return tradePrice;
    }

    public boolean isPriceOnAsking() {
        return priceOnAsking;
    }

    public String getPriceSuffix() {
        return priceSuffix;
    }

    public boolean isDestinationZalbezo() {
        return destinationZalbezo;
    }

    public boolean isDestinationYourWebsite() {
        return destinationYourWebsite;
    }

    public boolean isDestinationThirdParty() {
        return destinationThirdParty;
    }

    public boolean isDestinationFeaturedListing() {
        return destinationFeaturedListing;
    }

    /**
     * Builds a new set on each call; only the featured listing flag maps to a product, so the set
     * holds zero or one element.
     */
    public Set<AdvertProduct> getAdvertProducts() {
        final Set<AdvertProduct> advertProducts = new HashSet<>();
        if (destinationFeaturedListing) {
            advertProducts.add(new AdvertProduct(AdvertProduct.Type.FEATURED_LISTING));
        }
        return advertProducts;
    }

    /**
     * Each true destination flag adds one target with a null id, so the set holds zero to three
     * elements. For example, destinationZalbezo and destinationThirdParty set to true give
     * AUTO_TRADER_WEBSITE and THIRD_PARTY_WEBSITE.
     */
    public Set<AdvertTarget> getAdvertTargets() {
        final Set<AdvertTarget> advertTargets = new HashSet<>();
        if (destinationZalbezo) {
            advertTargets.add(new AdvertTarget(AdvertTarget.Type.AUTO_TRADER_WEBSITE));
        }
        if (destinationYourWebsite) {
            advertTargets.add(new AdvertTarget(AdvertTarget.Type.DEALER_WEBSITE));
        }
        if (destinationThirdParty) {
            advertTargets.add(new AdvertTarget(AdvertTarget.Type.THIRD_PARTY_WEBSITE));
        }
        return advertTargets;
    }

    @SuppressWarnings ({"RedundantIfStatement", "SimplifiableIfStatement"})
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final Advert advert = (Advert) o;

        if (forHire != advert.forHire) {
            return false;
        }
        if (priceOnAsking != advert.priceOnAsking) {
            return false;
        }
        if ((id != null) ? (!id.equals(advert.id)) : (advert.id != null)) {
            return false;
        }
        if ((price != null) ? (!price.equals(advert.price)) : (advert.price != null)) {
            return false;
        }
        if ((tradePrice != null) ? (!tradePrice.equals(advert.tradePrice)) : (advert.tradePrice != null)) {
            return false;
        }
        if ((destinationZalbezo != advert.destinationZalbezo) || (destinationYourWebsite != advert.destinationYourWebsite)) {
            return false;
        }
        if ((destinationThirdParty != advert.destinationThirdParty) || (destinationFeaturedListing != advert.destinationFeaturedListing)) {
            return false;
        }
        return (priceSuffix != null) ? (priceSuffix.equals(advert.priceSuffix)) : (advert.priceSuffix == null);
    }

    @SuppressWarnings ("ObjectEquality")
    @Override
    public int hashCode() {
        int result = (id != null) ? id.hashCode() : 0;
        result = (31 * result) + (forHire ? 1 : 0);
        result = (31 * result) + ((price != null) ? price.hashCode() : 0);
        result = (31 * result) + ((tradePrice != null) ? tradePrice.hashCode() : 0);
        result = (31 * result) + (priceOnAsking ? 1 : 0);
        result = (31 * result) + ((priceSuffix != null) ? priceSuffix.hashCode() : 0);
        result = (31 * result) + (destinationZalbezo ? 1 : 0);
        result = (31 * result) + (destinationYourWebsite ? 1 : 0);
        result = (31 * result) + (destinationThirdParty ? 1 : 0);
        result = (31 * result) + (destinationFeaturedListing ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte(this.forHire ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.price != null ? this.price : 0.0);
        dest.writeDouble(this.tradePrice != null ? this.tradePrice : 0.0);
        dest.writeByte(this.priceOnAsking ? (byte) 1 : (byte) 0);
        dest.writeString(this.priceSuffix);
        dest.writeByte(this.destinationZalbezo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.destinationYourWebsite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.destinationThirdParty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.destinationFeaturedListing ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "Advert{" + "id='" + id + '\'' + '\n' +
                ", forHire=" + forHire + '\'' + '\n' +
                ", price=" + price + '\'' + '\n' +
                ", tradePrice=" + tradePrice + '\'' + '\n' +
                ", priceOnAsking=" + priceOnAsking + '\'' + '\n' +
                ", priceSuffix='" + priceSuffix + '\'' + '\n' +
                ", destinationZalbezo=" + destinationZalbezo + '\'' + '\n' +
                ", destinationYourWebsite=" + destinationYourWebsite + '\'' + '\n' +
                ", destinationThirdParty=" + destinationThirdParty + '\'' + '\n' +
                ", destinationFeaturedListing=" + destinationFeaturedListing + '\'' + '\n' +
                '}';
    }

    /**
     * Mutable builder in which every flag starts false and every object field starts null until
     * set; each with method returns the builder for chaining.
     */
    public static final class Builder {
        private String id;
        private boolean forHire;
        private Double price;
        private Double tradePrice;
        private boolean priceOnAsking;
        private String priceSuffix;
        private boolean destinationZalbezo;
        private boolean destinationYourWebsite;
        private boolean destinationThirdParty;
        private boolean destinationFeaturedListing;

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Boolean.TRUE.equals maps both null and FALSE to false, so a missing value never unboxes
         * into a NullPointerException; the other boolean setters do the same.
         */
        public Builder withForHire(Boolean forHire) {
            this.forHire = Boolean.TRUE.equals(forHire);
            return this;
        }

        public Builder withPrice(Double price) {
            this.price = price;
            return this;
        }

        public Builder withTradePrice(Double tradePrice) {
            this.tradePrice = tradePrice;
            return this;
        }

        public Builder withPriceOnAsking(Boolean priceOnAsking) {
            this.priceOnAsking = Boolean.TRUE.equals(priceOnAsking);
            return this;
        }

        public Builder withPriceSuffix(String priceSuffix) {
            this.priceSuffix = priceSuffix;
            return this;
        }

        public Builder withDestinationZalbezo(Boolean destinationZalbezo) {
            this.destinationZalbezo = Boolean.TRUE.equals(destinationZalbezo);
            return this;
        }

        public Builder withDestinationYourWebsite(Boolean destinationYourWebsite) {
            this.destinationYourWebsite = Boolean.TRUE.equals(destinationYourWebsite);
            return this;
        }

        public Builder withDestinationThirdParty(Boolean destinationThirdParty) {
            this.destinationThirdParty = Boolean.TRUE.equals(destinationThirdParty);
            return this;
        }

        public Builder withDestinationFeaturedListing(Boolean destinationFeaturedListing) {
            this.destinationFeaturedListing = Boolean.TRUE.equals(destinationFeaturedListing);
            return this;
        }


        /**
         * Only ever sets destinationFeaturedListing to true and never clears it; products of other
         * or null type are ignored, and a null set throws NullPointerException in the loop. Calls
         * take effect in order: withDestinationFeaturedListing(false) called after this clears the
         * flag again, but called before, it is overridden once a FEATURED_LISTING product is
         * given.
         */
        public Builder withAdvertProducts(Set<AdvertProduct> advertProducts) {
            for (AdvertProduct advertProduct : advertProducts) {
                final AdvertProduct.Type advertType = advertProduct.getType();

                //noinspection ConstantConditions
                if (advertType != null) {
                    switch (advertType) {
                        case FEATURED_LISTING:
                            this.destinationFeaturedListing = true;
                            break;
                        default:
                            // no-op
                    }
                }
            }
            return this;
        }

        /**
         * Sets the matching destination flag to true for each target type and never clears one;
         * targets with a null type are skipped, and a null set throws in the loop. For example,
         * two DEALER_WEBSITE targets with different ids set only destinationYourWebsite. Flags set
         * earlier stay set, so this adds to any earlier withDestination calls rather than
         * replacing them.
         */
        public Builder withAdvertTargets(Set<AdvertTarget> advertTargets) {
            for (AdvertTarget advertTarget : advertTargets) {
                final AdvertTarget.Type advertType = advertTarget.getType();

                //noinspection ConstantConditions
                if (advertType != null) {

                    switch (advertType) {
                        case AUTO_TRADER_WEBSITE:
                            this.destinationZalbezo = true;
                            break;
                        case DEALER_WEBSITE:
                            this.destinationYourWebsite = true;
                            break;
                        case THIRD_PARTY_WEBSITE:
                            this.destinationThirdParty = true;
                            break;
                        default:
                            // no-op
                    }
                }
            }
            return this;
        }

        /**
         * Each call creates a new Advert from the builder's current state, so one builder can
         * produce several adverts.
         */
        public Advert build() {
            return new Advert(this);
        }

    }
}
