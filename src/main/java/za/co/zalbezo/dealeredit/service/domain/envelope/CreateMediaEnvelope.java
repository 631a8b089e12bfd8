package za.co.zalbezo.dealeredit.service.domain.envelope;

import android.util.Base64;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Builds the SOAP body of a createMediaMessage. The media bytes are sent as one line of base64
 * text. The type parameter is not used by the envelope itself.
 */
public class CreateMediaEnvelope<T> extends BaseEnvelope {

    public CreateMediaEnvelope(String accessKey, byte[] media) {
        declarePrefix("stoc", NS_STOCK);

        XMLParentNode messageNode = getBody().addNode(NS_STOCK, "createMediaMessage");
        addTextChild(messageNode, "accessKey", accessKey);
        addTextChild(messageNode, "media", Base64.encodeToString(media, Base64.NO_WRAP));
    }
}
