package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A keyword of a stock item, read from a keywords element.
 */
@XMLObject(value = "//keywords")
public class Keyword {

    @XMLField(value = "keywordName")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "\n\tkeywordName: " + getName();
    }
}
