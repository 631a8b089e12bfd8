package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates an advertisement target used to describe the targets of an advert.
 */
@XMLObject(value = "//advertTargets")
public class AdvertTarget {
    /**
     * The id comes from the element's id attribute. The target type comes from its websiteId child
     * element.
     */
    @XMLField(value = "@id")
    private String id;
    @XMLField(value = "websiteId")
    private String advertTargetType;

    /**
     * Returns the id of this advertisement target.
     *
     * @return id of this advertisement target
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the target type of this advertisement target, read from its website id.
     *
     * @return the type of this advertisement target
     */
    public String getAdvertTargetType() {
        return advertTargetType;
    }

    @Override
    public String toString() {
        // Indented with a newline and tab to sit inside Advert's advert targets section.
        return "\n\tid: " + getId() + "\n\tadvert target type: " + getAdvertTargetType();
    }
}
