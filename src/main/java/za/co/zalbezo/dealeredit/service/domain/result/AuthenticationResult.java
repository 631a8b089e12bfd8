package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates an authentication result.
 */
@XMLObject(value = "//authenticationResult")
public class AuthenticationResult extends BaseResult {
    /**
     * Boxed, so a missing element leaves null, which toString prints as "null".
     */
    @XMLField(value = "did")
    private Integer did;
    @XMLField(value = "blocked")
    private Boolean blocked;
    @XMLField(value = "failedLoginAttempts")
    private Integer failedLoginAttempts;
    @XMLField(value = "reasonForFailure")
    private String reasonForFailure;

    /**
     * Returns the did of the authenticated user as an integer.
     *
     * @return the did of the authenticated user as an integer.
     */
    public Integer getDid() {
        return did;
    }

    /**
     * Indicates whether the user is blocked or not.
     *
     * @return <code>null</code> if not found, <code>true</code> if the user is blocked, <code>false</code> otherwise
     */
    public Boolean getUserIsBlocked() {
        // Returns a boxed Boolean. Using it directly in a condition throws NullPointerException
        // when the element was absent.
        return blocked;
    }

    /**
     * Returns the total number of failed logins for this user.
     *
     * @return <code>null</code> if not found, total number of failed logins for this user otherwise
     */
    public Integer getFailedLoginAttempts() {
        return failedLoginAttempts;
    }

    /**
     * The reason for failure.
     *
     * @return <code>null</code> if not found, reason for failure otherwise.
     */
    public String getReasonForFailure() {
        return reasonForFailure;
    }

    /**
     * Only the success flag and did are printed. Blocked state, attempt count and failure reason
     * are left out.
     */
    @Override
    public String toString() {
        return super.toString() + "\nDId: " + getDid();
    }
}
