package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Represents a reference to a media item
 */
@XMLObject(value = "//mediaRef")
public class MediaRef {

    /**
     * Id of media item
     */
    @XMLField(value = "@id")
    private String id;

    /**
     * Uri of media item
     */
    @XMLField(value = "uri")
    private String uri;

    /**
     * Gets the media item id
     *
     * @return Media item id
     */
    public String getId() {
        // Taken from the id attribute of the mediaRef element, while the uri comes from its child
        // element. Either is null when absent.
        return id;
    }

    /**
     * Gets the media item Uri.
     *
     * @return Media items Uri
     */
    public String getUri() {
        return uri;
    }
}
