/*
 * The constructor declares the adv prefix for the advertiser namespace, then adds the message
 * element with the access key and the dealer id.
 */
package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Builds the SOAP body of a getAdvertiserByDealerIdMessage.
 */
public class GetAdvertiserByDealerIdEnvelope extends BaseEnvelope {

    private static final String NS_ADVERTISER = "http://soap.api.tradercommercial.co.uk/advertiser";

    public GetAdvertiserByDealerIdEnvelope(String accessKey, Integer dealerId) {
        declarePrefix("adv", NS_ADVERTISER);

        XMLParentNode messageNode = getBody().addNode(NS_ADVERTISER, "getAdvertiserByDealerIdMessage");
        addTextChild(messageNode, "accessKey", accessKey);
        // The boxed dealerId is passed to addTextChild, which converts it to text.
        addTextChild(messageNode, "dealerId", dealerId);
    }
}
