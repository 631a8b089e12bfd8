package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates an error.
 */
@XMLObject(value = "//errors")
public class ServiceError {
    /**
     * Each errors element yields one instance. Message and type are plain strings, null when
     * absent.
     */
    @XMLField(value = "faultMessage")
    private String faultMessage;
    @XMLField(value = "faultType")
    private String faultType;

    /**
     * Returns the fault message of this error.
     *
     * @return fault message of this error.
     */
    public String getFaultMessage() {
        return faultMessage;
    }

    /**
     * Returns the fault type as an string of this error.
     *
     * @return fault type as an string of this error.
     */
    public String getFaultType() {
        return faultType;
    }

    @Override
    public String toString() {
        // Here super is Object, so the text begins with the class name and hash code before the
        // fault fields.
        return super.toString() + "\nfaultMessage: " + getFaultMessage() + "\nfaultType: " + getFaultType();
    }
}
