/*
 * Turns a StockItem into display-ready values for one list row: image count and main image, a
 * title, a year, a formatted price and a channel icon and colour. Everything is computed once in
 * the constructor using the application's resources, so later changes to the StockItem are not
 * reflected. Identity is the local primary key alone.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.AdvertTarget;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.util.TextUtil;

public final class StockListItem {

    public static final String[] COLUMNS = { "id", "stock_item_id", "status", "category_group",
            "registration_year", "manufacture_year",
            "price", "price_on_asking", "updated_date", "ad_quality", "make", "model", "variant" };

    public static final String[] FOREIGN_COLUMNS = { "media_reference", "advert_target" };

    /**
     * Resolved from the application context when each row object is created, and used for the
     * price strings and colours.
     */
    private final Resources resources = DealerEditApplication.getAppContext().getResources();

    private final Long primaryKey;
    private final String id;
    private final StockItemStatus status;

    /**
     * Stays 0, with mainImageFilePath left null, when the item has no media references.
     */
    private int numberOfImages;
    private String mainImageFilePath;
    private String title;
    private String year;
    private String price;

    private Double rawPrice;
    private boolean priceOnAsking;

    private int channelImageResourceId;
    private int channelColor;
    private int adQualityPercent;
    private Date updatedDate;

    /**
     * The StockItem must have a non-null advert and category group, because both are dereferenced
     * here.
     */
    public StockListItem(StockItem stockItem) {
        this.primaryKey = stockItem.getLocalPrimaryKey();
        this.id = stockItem.getId();
        this.status = stockItem.getStatus();

        this.updatedDate = stockItem.getUpdatedDate();
        this.adQualityPercent = stockItem.getAdQuality();

        initializeImageProperties(stockItem.getMediaReferences());
        initializeTitle(stockItem.getMake(), stockItem.getModel(), stockItem.getVariant());
        initializeYear(stockItem.getRegistrationYear(), stockItem.getManufactureYear());
        
        Advert advert = stockItem.getAdvert();
        initializePrice(advert.isPriceOnAsking(), advert.getPrice());
        initializeChannelProperties(stockItem.getCategoryGroup(), advert.getAdvertTargets());
    }
    
    private void initializeImageProperties(List<MediaReference> mediaReferences) {
        int numberOfImages = mediaReferences.size();
        
        if (!mediaReferences.isEmpty()) {
            // The first media reference counts as the main image.
            String mainImageFilePath = mediaReferences.get(0).getFilePath();
            this.mainImageFilePath = mainImageFilePath;
            this.numberOfImages = numberOfImages;
        }
    }

    private void initializeTitle(String make, String model, String variant) {
        // Missing parts become empty strings, but the spaces between them stay. For example, make
        // "Volvo", a null model and variant "FH" give "Volvo  FH" with two spaces.
        make = (make == null) ? "" : make;
        model = (model == null) ? "" : model;
        variant = (variant == null) ? "" : variant;

        this.title = make + " " + model + " " + variant;
    }

    private void initializeYear(Integer registrationYear, Integer manufactureYear) {
        // Prefers the registration year and falls back to the manufacture year. If both are null,
        // the result is an empty string.
        Integer showYear = registrationYear == null ? manufactureYear : registrationYear;
        this.year = showYear == null ? "" : TextUtil.toString(showYear);
    }

    private void initializePrice(boolean priceOnAsking, Double rawPrice) {
        this.priceOnAsking = priceOnAsking;
        this.rawPrice = rawPrice;

        price = "";

        // Price-on-asking takes precedence: the POA string is shown even when a numeric price
        // exists. With no price and no POA, the price stays empty.
        if (this.priceOnAsking) {
            price = resources.getString(R.string.poa);
        } else if (this.rawPrice != null) {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            // The grouping separator is forced to a space whatever the device locale. The rest of
            // the pattern comes from a string resource.
            decimalFormatSymbols.setGroupingSeparator(' ');
           
            DecimalFormat decimalFormat = new DecimalFormat(
                    resources.getString(R.string.list_stock_items_price_format_pattern),
                    decimalFormatSymbols
            );

            String formattedPrice = decimalFormat.format(this.rawPrice);
            String poaSuffix = priceOnAsking ? " " + resources.getString(R.string.poa) : "";

            price = formattedPrice + poaSuffix;
        }
    }

    private void initializeChannelProperties(CategoryGroupType categoryGroup,
                                             Set<AdvertTarget> advertTargets) {
        channelImageResourceId = categoryGroup.getSmallImageId();

        int channelColorId;
        // An item counts as advertised only if it has advert targets and is SYNCED. Every other
        // status gets the not-advertised colour, even when targets exist.
        if (advertTargets.isEmpty() || status != StockItemStatus.SYNCED) {
            channelColorId = R.color.stock_list_item_not_advertised;
        } else {
            channelColorId = R.color.stock_list_item_advertised;
        }

        // Stores a resolved colour value, not a resource id.
        channelColor = resources.getColor(channelColorId);
    }

    public String getId() {
        return id;
    }

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public StockItemStatus getStatus() {
        return status;
    }

    public String getMainImageFilePath() {
        return mainImageFilePath;
    }

    public int getNumberOfImages() {
        return numberOfImages;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getPrice() {
        return price;
    }

    public Double getRawPrice() {
        return rawPrice;
    }

    public boolean isPriceOnAsking() {
        return priceOnAsking;
    }

    public int getChannelImageResourceId() {
        return channelImageResourceId;
    }

    public int getChannelColor() {
        return channelColor;
    }

    public int getAdQualityPercent() {
        return adQualityPercent;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StockListItem that = (StockListItem) o;

        // Two rows are equal exactly when their primary keys are equal. Two rows whose keys are
        // both null are also equal.
        return !(primaryKey != null
                ? !primaryKey.equals(that.primaryKey)
                : that.primaryKey != null);

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the primary key, with 0 for a null key.
        return primaryKey != null ? primaryKey.hashCode() : 0;
    }
}
