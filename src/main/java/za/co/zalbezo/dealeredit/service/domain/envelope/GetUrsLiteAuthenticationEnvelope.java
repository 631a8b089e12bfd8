package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Builds the SOAP body of an authenticateMessage: the application's access key and the user's
 * credentials.
 */
public class GetUrsLiteAuthenticationEnvelope extends BaseEnvelope {

    private static final String NS_URS_LITE = "http://soap.api.tradercommercial.co.uk/urslite";

    public GetUrsLiteAuthenticationEnvelope(String accessKey, String username, String password) {
        declarePrefix("urs", NS_URS_LITE);

        XMLParentNode messageNode = getBody().addNode(NS_URS_LITE, "authenticateMessage");
        addTextChild(messageNode, "accessKey", accessKey);
        addTextChild(messageNode, "username", username);
        addTextChild(messageNode, "password", password);
    }
}
