/*
 * Builds the SOAP body of a request that creates or updates one stock item. The constructor
 * declares two namespace prefixes, adds an upsertStockItemMessage element that carries the access
 * key, and fills a single stockItem element by calling four helpers in a fixed order: general,
 * details, dimensions, then photos. Every helper appends children to that same stockItem node, so
 * the order of elements in the request follows the order of the calls. Values that are null go
 * through the private writers at the bottom, which leave them out of the XML entirely instead of
 * sending them empty.
 */
package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.AdvertProduct;
import za.co.zalbezo.dealeredit.domain.AdvertTarget;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.domain.UnitValuePair;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.converter.EnumConverter;
import za.co.zalbezo.dealeredit.util.TextUtil;

public class UpsertStockItemEnvelope extends BaseEnvelope {

    /**
     * Gives the advertiser node the xsi:type "req:RequestTradeAdvertiser" once it is formatted
     * below.
     */
    private static final String ADVERTISER_TYPE_TRADE = "Trade";

    /**
     * Turns the app's channel, advert product and advert target types into the strings written
     * into the request.
     */
    protected final EnumConverter enumConverter = EnumConverter.getInstance();

    /**
     * The stock item must be non-null, and so must its advert, its condition values, and its
     * feature, keyword, advert product, advert target and media lists, because the helpers
     * dereference all of them without checks.
     */
    public UpsertStockItemEnvelope(String accessToken, StockItem stockItem) {
        declarePrefix("stoc", "http://soap.api.tradercommercial.co.uk/stock");
        // The "req" prefix has to be declared here because xsi:type values written later, such as
        // req:RequestWebAdvertTarget, refer to it by prefix.
        declarePrefix("req", "http://soap.api.tradercommercial.co.uk/stock/request");

        XMLParentNode upsertStockItemMessageNode = getBody().addNode("http://soap.api.tradercommercial.co.uk/stock", "upsertStockItemMessage");
        upsertStockItemMessageNode.addTextNode("", "accessKey", accessToken);

        XMLParentNode stockItemNode = upsertStockItemMessageNode.addNode("", "stockItem");
        addGeneralAttributes(stockItemNode, stockItem);
        addDetailsAttributes(stockItemNode, stockItem);
        addDimensionsAttributes(stockItemNode, stockItem);
        addPhotoAttributes(stockItemNode, stockItem);
    }

    private void addGeneralAttributes(XMLParentNode node, StockItem stockItem) {
        // The id is written as an attribute only when the item already has one, so an item that is
        // being created goes out without an id attribute.
        addNonNullAttribute(node, "id", stockItem.getId());
        // The xsi:type on stockItem selects the concrete stock item type, which is derived from
        // the item's channel.
        node.addAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", enumConverter.convertChannelType(stockItem.getChannel()));
        node.addTextNode("", "createdByClientType", "DealerEditZaMobile");
        // An item with a null id always sends version 0. An existing item sends its stored
        // version, for example id "123" with version 4 sends "4".
        int version = (stockItem.getId() == null) ? 0 : stockItem.getVersion();
        node.addTextNode("", "version", TextUtil.toString(version));

        XMLParentNode advertiserNode = node.addNode("", "advertiser");
        advertiserNode.addAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", String.format("req:Request%sAdvertiser", ADVERTISER_TYPE_TRADE));
        // The dealer id is read from stored preferences, not from the stock item. If getDealerId()
        // returns null, the toString() call throws a NullPointerException.
        advertiserNode.addTextNode("", "dealerId", PreferenceHelper.getInstance().getDealerId().toString());
    }

    private void addDetailsAttributes(XMLParentNode node, StockItem stockItem) {
        Advert advert = stockItem.getAdvert();

        XMLParentNode advertsNode = node.addNode("", "adverts");
        // Every advert is priced in ZAR, whatever the item.
        advertsNode.addTextNode("", "priceCurrencyCode", "ZAR");
        // The two boolean flags are always written, while the three price fields that follow are
        // left out when they are null.
        advertsNode.addTextNode("", "isPriceForHire", TextUtil.toString(advert.isForHire()));
        addNonNullTextNode(advertsNode, "price", advert.getPrice());
        addNonNullTextNode(advertsNode, "priceTrade", advert.getTradePrice());
        advertsNode.addTextNode("", "isPriceOnAsking", TextUtil.toString(advert.isPriceOnAsking()));
        addNonNullTextNode(advertsNode, "priceExtra", advert.getPriceSuffix());

        //Advert Products
        for (AdvertProduct advertProduct : advert.getAdvertProducts()) {
            // Each product gets its own repeated advertProducts element with no wrapping list
            // element, and an empty product list writes none.
            XMLParentNode advertProductsNode = advertsNode.addNode("", "advertProducts");
            advertProductsNode.addTextNode("", "code", enumConverter.convertAdvertProductType(advertProduct.getType()));
        }

        //Advert Targets
        for (AdvertTarget advertTarget : advert.getAdvertTargets()) {
            XMLParentNode advertTargetsNode = advertsNode.addNode("", "advertTargets");
            // Every target is typed as a web advert target, and only its converted type goes into
            // websiteId.
            advertTargetsNode.addAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "req:RequestWebAdvertTarget");
            advertTargetsNode.addTextNode("", "websiteId", enumConverter.convertAdvertTargetType(advertTarget.getType()));
        }

        addNonNullTextNode(node, "make", stockItem.getMake());
        addNonNullTextNode(node, "model", stockItem.getModel());
        addNonNullTextNode(node, "derivative", stockItem.getVariant());
        addNonNullTextNode(node, "regYear", stockItem.getRegistrationYear());
        addNonNullTextNode(node, "manufactureYear", stockItem.getManufactureYear());
        addNonNullTextNode(node, "isUsed", stockItem.isUsed());
        // getConditionValues() is dereferenced directly, so a stock item without condition values
        // fails here.
        addNonNullTextNode(node, "conditionBody", stockItem.getConditionValues().getBody());
        addNonNullTextNode(node, "conditionInterior", stockItem.getConditionValues().getInterior());
        addNonNullTextNode(node, "conditionTyres", stockItem.getConditionValues().getTyres());
        addNonNullTextNode(node, "conditionMechanical", stockItem.getConditionValues().getMechanical());
        addNonNullTextNode(node, "conditionOverall", stockItem.getConditionValues().getOverall());
        addNonNullTextNode(node, "descriptionText", stockItem.getSellerComments());

        for (String feature : stockItem.getFeatures()) {
            // Each feature becomes its own features element holding a single featureName.
            node.addNode("", "features").addTextNode("", "featureName", feature);
        }

        addNonNullTextNode(node, "category", stockItem.getCategory());
        addNonNullTextNode(node, "subCategory", stockItem.getSubCategory());
        addNonNullTextNode(node, "rebuilt", stockItem.isRebuilt());
        addNonNullTextNode(node, "serialNumber", stockItem.getVin());
        addNonNullTextNode(node, "regFull", stockItem.getRegistrationNumber());
        addNonNullTextNode(node, "referenceNumber", stockItem.getStockNumber());
        // A unit/value pair is written as two sibling elements, both or neither.
        addNonNullUnitNodes(node, "mileageUnit", "mileageValue", stockItem.getMileage());
        addNonNullUnitNodes(node, "engineCapacityUnit", "engineCapacityValue", stockItem.getEngineCapacity());
        addNonNullTextNode(node, "engineDetails", stockItem.getEngineDetails());
        addNonNullUnitNodes(node, "enginePowerUnit", "enginePowerValue", stockItem.getEnginePower());
        addNonNullTextNode(node, "transmissionDriveType", stockItem.getTransmissionDrive());
        addNonNullTextNode(node, "transmissionType", stockItem.getTransmission());
        addNonNullTextNode(node, "fuelType", stockItem.getFuelType());
        addNonNullTextNode(node, "bodyType", stockItem.getBodyType());
        addNonNullTextNode(node, "doors", stockItem.getNumberOfDoors());
        addNonNullTextNode(node, "colour", stockItem.getColor());
        addNonNullTextNode(node, "colourDescription", stockItem.getManufacturerColor());
        addNonNullTextNode(node, "previousOwners", stockItem.getNumberOfPreviousOwners());
        addNonNullTextNode(node, "serviceHistory", stockItem.getServiceHistory());
        addNonNullTextNode(node, "axleConfig", stockItem.getAxelDrive());
        addNonNullTextNode(node, "trailerAxles", stockItem.getNumberOfAxles());
        addNonNullTextNode(node, "hoursUsed", stockItem.getHoursInOperation());
        addNonNullTextNode(node, "operatingType", stockItem.getOperatingType());
        addNonNullTextNode(node, "wheelbaseType", stockItem.getWheelbaseType());
        addNonNullUnitNodes(node, "wheelbaseUnit", "wheelbaseValue", stockItem.getWheelbaseUnit());
        addNonNullTextNode(node, "warrantyMonths", stockItem.getWarrantyRemaining());

        // Set the MOT Date
        Format formatter = new SimpleDateFormat("yyyyMM", TextUtil.DEFAULT_LOCALE);
        Date lastRwcDate = stockItem.getLastRwcDate();
        // A missing date becomes null, so the motYearMonth element is omitted rather than sent
        // blank.
        String rwcDate = (lastRwcDate != null) ? formatter.format(lastRwcDate) : null;
        addNonNullTextNode(node, "motYearMonth", rwcDate);

        addNonNullTextNode(node, "isMotOnDelivery", stockItem.isRwcOnDelivery());

        for (String keyword : stockItem.getKeywords()) {
            // Each keyword becomes its own keywords element, in the same way as features above.
            node.addNode("", "keywords").addTextNode("", "keywordName", keyword);
        }
    }

    /**
     * Every dimension is sent as a unit element followed by a value element, and a pair that lacks
     * either its unit or its value drops both.
     */
    private void addDimensionsAttributes(XMLParentNode node, StockItem stockItem) {
        addNonNullUnitNodes(node, "grossVehicleWeightUnit", "grossVehicleWeightValue", stockItem.getGrossVehicleWeight());
        addNonNullUnitNodes(node, "grossTrailerWeightUnit", "grossTrailerWeightValue", stockItem.getGrossTrailerWeight());
        addNonNullUnitNodes(node, "capacityVolumeUnit", "capacityVolumeValue", stockItem.getVolumeCapacity());
        addNonNullUnitNodes(node, "externalHeightUnit", "externalHeightValue", stockItem.getExternalHeight());
        addNonNullUnitNodes(node, "externalLengthUnit", "externalLengthValue", stockItem.getExternalLength());
        addNonNullUnitNodes(node, "externalWidthUnit", "externalWidthValue", stockItem.getExternalWidth());
        addNonNullUnitNodes(node, "capacityHeightUnit", "capacityHeightValue", stockItem.getInternalHeight());
        addNonNullUnitNodes(node, "capacityLengthUnit", "capacityLengthValue", stockItem.getInternalLength());
        addNonNullUnitNodes(node, "capacityWidthUnit", "capacityWidthValue", stockItem.getInternalWidth());
        addNonNullUnitNodes(node, "capacityWeightUnit", "capacityWeightValue", stockItem.getMaximumPayload());
        addNonNullUnitNodes(node, "maxHeightUnit", "maxHeightValue", stockItem.getMaximumHeight());
        addNonNullUnitNodes(node, "maxReachUnit", "maxReachValue", stockItem.getMaximumReach());
        addNonNullUnitNodes(node, "capacityLiftingWeightUnit", "capacityLiftingWeightValue", stockItem.getLiftingCapacity());
        addNonNullUnitNodes(node, "operatingWidthUnit", "operatingWidthValue", stockItem.getOperatingWidth());
    }

    private void addPhotoAttributes(XMLParentNode node, StockItem stockItem) {
        // One mediaReferences element is written per media reference, in list order, and it
        // carries only the reference id as an attribute.
        for (MediaReference mediaReference : stockItem.getMediaReferences()) {
            XMLParentNode mediaReferenceNode = node.addNode("", "mediaReferences");
            mediaReferenceNode.addAttribute("", "id", mediaReference.getId());
        }
    }

    /**
     * A null value writes no attribute at all. Non-null values are turned to text by
     * TextUtil.toString.
     */
    private void addNonNullAttribute(XMLParentNode node, String name, Object value) {
        if (value != null) {
            node.addAttribute("", name, TextUtil.toString(value));
        }
    }

    /**
     * Only null is skipped, so an empty string is still written as an empty element.
     */
    private void addNonNullTextNode(XMLParentNode node, String nodeName, Object value) {
        if (value != null) {
            node.addTextNode("", nodeName, TextUtil.toString(value));
        }
    }

    private void addNonNullUnitNodes(XMLParentNode node, String unitNodeName, String valueNodeName, UnitValuePair<?, ?> unitValuePair) {
        // The unit, the value and the pair itself must all be non-null. Otherwise neither element
        // is written, so the server never receives a value without its unit.
        if (unitValuePair != null && unitValuePair.getUnit() != null && unitValuePair.getValue() != null) {
            node.addTextNode("", unitNodeName, TextUtil.toString(unitValuePair.getUnit()));
            node.addTextNode("", valueNodeName, TextUtil.toString(unitValuePair.getValue()));
        }
    }
}
