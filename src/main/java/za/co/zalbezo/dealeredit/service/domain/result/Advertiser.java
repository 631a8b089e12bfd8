package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A class which encapsulates the parameters of an advertiser.
 */
@XMLObject(value = "//advertiser")
public class Advertiser {
    /**
     * There is no lookup by name, so find an attribute by scanning this list. It is null when none
     * are present.
     */
    @XMLField(value = "attributes")
    private List<Attribute> attributes;

    /**
     * A list of attributes
     *
     * @return a list containing the attributes of this advertiser
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }
}
