/*
 * The constructor builds the whole request: it declares the stoc prefix, then adds the message
 * element with the access key followed by the stock item id.
 */
package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Builds the SOAP body of a deleteStockItemMessage.
 */
public class DeleteStockItemEnvelope extends BaseEnvelope {

    public DeleteStockItemEnvelope(String accessKey, String stockItemId) {
        declarePrefix("stoc", NS_STOCK);

        XMLParentNode messageNode = getBody().addNode(NS_STOCK, "deleteStockItemMessage");
        addTextChild(messageNode, "accessKey", accessKey);
        addTextChild(messageNode, "stockItemId", stockItemId);
    }
}
