package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A class which encapsulates a retrieved access key result.
 */
@XMLObject(value = "//getAccessKeyResult")
public class GetAccessKeyResult extends BaseResult {
    @XMLField(value = "accessKey")
    private String accessKey;
    /**
     * Errors come from each errors element. The list is null rather than empty when none are
     * returned.
     */
    @XMLField(value = "errors")
    private List<ServiceError> errors;

    /**
     * The access key for this consumer.
     *
     * @return <code>null</code> if not found, the access key for this consumer otherwise
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Returns the list of errors contained in this result.
     *
     * @return the list of errors contained in this result
     */
    public List<ServiceError> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        // A null access key or error list prints as "null". Errors print with ServiceError's own
        // text.
        return super.toString() + "\naccessKey: " + getAccessKey() + "\nerrors: " + getErrors();
    }
}
