package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import java.util.List;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;

/**
 * Builds the SOAP body of a getStockItemsNarrowedMessage: one categoryGroup element per group (its
 * server name) and one narrowValue element per requested field.
 */
public class GetStockItemsNarrowedEnvelope extends BaseEnvelope {

    public GetStockItemsNarrowedEnvelope(String accessKey, List<CategoryGroupType> categoryGroupTypes, List<String> narrowValues) {
        declarePrefix("stoc", NS_STOCK);

        XMLParentNode messageNode = getBody().addNode(NS_STOCK, "getStockItemsNarrowedMessage");
        addTextChild(messageNode, "accessKey", accessKey);
        for (CategoryGroupType categoryGroupType : categoryGroupTypes) {
            addTextChild(messageNode, "categoryGroup", categoryGroupType.getNameOnServer());
        }
        for (String narrowValue : narrowValues) {
            addTextChild(messageNode, "narrowValue", narrowValue);
        }
    }
}
