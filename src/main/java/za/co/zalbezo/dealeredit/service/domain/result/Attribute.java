package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates an attribute contained of an advertiser.
 */
@XMLObject(value = "//attributes")
public class Attribute {
    /**
     * Name and value pair up within one attributes entry, read from its attributeName and
     * attributeValue. Either is null when its element is missing.
     */
    @XMLField(value = "attributeName")
    private String name;
    @XMLField(value = "attributeValue")
    private String value;

    /**
     * Returns the name of this attribute.
     *
     * @return the name of this attribute
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of this attribute.
     *
     * @return the value of this attribute
     */
    public String getValue() {
        return value;
    }
}
