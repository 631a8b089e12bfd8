package za.co.zalbezo.dealeredit.service.domain.envelope;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;

import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Base of the app's SOAP 1.1 request envelopes. Child elements of a message are unqualified.
 */
public abstract class BaseEnvelope extends BaseSOAP11Envelope {

    protected static final String NS_STOCK = "http://soap.api.tradercommercial.co.uk/stock";

    /**
     * Adds an unqualified text child; a null value is sent as xsi:nil.
     */
    protected void addTextChild(XMLParentNode node, String name, Object value) {
        node.addTextNode("", name, TextUtil.toString(value));
    }
}
