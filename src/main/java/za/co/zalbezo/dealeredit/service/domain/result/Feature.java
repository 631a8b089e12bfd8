package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A feature of a stock item, read from a features element.
 */
@XMLObject(value = "//features")
public class Feature {

    @XMLField(value = "featureName")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "\n\tfeatureName: " + getName();
    }
}
