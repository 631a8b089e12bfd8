package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;

/**
 * Base class for all service results.
 */
public abstract class BaseResult {
    private static final String RESULT_TYPE_SUCCESS = "Success";
    @XMLField(value = "resultType")
    private String resultType;

    /**
     * Indicates whether this processed service result was successful.
     *
     * @return <code>true</code> if this processed service result was a success, <code>false</code> otherwise
     */
    public boolean isResultTypeSuccess() {
        // The match ignores case, so "SUCCESS" or "success" also count. A missing resultType gives
        // false, since equalsIgnoreCase(null) returns false.
        return RESULT_TYPE_SUCCESS.equalsIgnoreCase(resultType);
    }

    @Override
    public String toString() {
        return "resultTypeSuccess: " + isResultTypeSuccess();
    }
}
