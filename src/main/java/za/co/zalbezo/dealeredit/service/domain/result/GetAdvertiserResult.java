package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates a retrieved advertiser result.
 */
@XMLObject(value = "//getAdvertiserResult")
public class GetAdvertiserResult extends BaseResult {
    @XMLField(value = "//advertiser")
    private Advertiser advertiser;

    /**
     * Returns an advertiser.
     *
     * @return the advertiser for this result
     */
    public Advertiser getAdvertiser() {
        return advertiser;
    }

    @Override
    public String toString() {
        // Advertiser has no toString of its own, so this prints its class name and hash code, not
        // its attributes.
        return super.toString() + "\nadvertiser: " + getAdvertiser();
    }
}
