package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject(value = "//createMediaResult")
public class CreateMediaResult extends BaseResult {

    /**
     * The leading // matches a mediaRef element at any depth, read through MediaRef's own field
     * mappings.
     */
    @XMLField(value = "//mediaRef")
    private MediaRef mediaRef;

    /**
     * Gets a reference to a specific media item
     *
     * @return Get a reference to the newly created media item
     */
    public MediaRef getMediaRef() {
        return mediaRef;
    }
}
