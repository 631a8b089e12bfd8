package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Builds the SOAP body of a getStockItemsByQueryStringMessage: one page of the stock items the
 * query string selects.
 */
public class GetStockItemsEnvelope extends BaseEnvelope {

    public GetStockItemsEnvelope(String accessKey, int firstResult, int maxResults, String queryString) {
        declarePrefix("stoc", NS_STOCK);

        XMLParentNode messageNode = getBody().addNode(NS_STOCK, "getStockItemsByQueryStringMessage");
        addTextChild(messageNode, "accessKey", accessKey);
        addTextChild(messageNode, "firstResult", firstResult);
        addTextChild(messageNode, "maxResults", maxResults);
        addTextChild(messageNode, "queryString", queryString);
    }
}
