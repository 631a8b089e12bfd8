package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates an advertisement product used to describe the props of an advert.
 */
@XMLObject(value = "//advertProducts")
public class AdvertProduct {
    /**
     * Read from the code child element. It stays null when that element is absent.
     */
    @XMLField(value = "code")
    private String advertProductType;

    /**
     * Returns the product type (code) of this advertisement product.
     *
     * @return the type of this advertisement product
     */
    public String getAdvertProductType() {
        return advertProductType;
    }

    @Override
    public String toString() {
        // The newline and tab match the indented layout of Advert's output.
        return "\n\tcode: " + getAdvertProductType();
    }
}
