/*
 * The constructor builds the whole login request under the token namespace. It declares the tok
 * prefix first, then adds the message element with its five text children in a fixed order.
 */
package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Builds the SOAP body of a getAccessKeyMessage. The API key is sent as the accessKey element.
 */
public class GetAccessKeyEnvelope extends BaseEnvelope {

    /**
     * This namespace differs from the base class's NS_STOCK, so this envelope declares its own
     * prefix for it.
     */
    private static final String NS_TOKEN = "http://soap.api.tradercommercial.co.uk/token";

    public GetAccessKeyEnvelope(String apiKey, String username, String password, String clientType,
                                Integer blockAfterFailedLoginAttempts) {
        declarePrefix("tok", NS_TOKEN);

        XMLParentNode messageNode = getBody().addNode(NS_TOKEN, "getAccessKeyMessage");
        addTextChild(messageNode, "accessKey", apiKey);
        addTextChild(messageNode, "username", username);
        addTextChild(messageNode, "password", password);
        addTextChild(messageNode, "clientType", clientType);
        // The boxed Integer is passed as an Object, and addTextChild turns it into text.
        addTextChild(messageNode, "blockAfterFailedLoginAttempts", blockAfterFailedLoginAttempts);
    }
}
