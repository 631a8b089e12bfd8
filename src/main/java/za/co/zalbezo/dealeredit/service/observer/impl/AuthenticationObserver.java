/*
 * Interprets the result of a SOAP authentication request and reports it to a login listener. When
 * a dealer id comes back, it stores that id on the given user and passes the same user to the
 * success callback. Otherwise it picks one localized error message from the service result. The
 * checks run in a fixed order, so a returned dealer id wins over any blocked flag or failure
 * count. Request exceptions are written to the debug log.
 */
package za.co.zalbezo.dealeredit.service.observer.impl;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.domain.result.AuthenticationResult;
import za.co.zalbezo.dealeredit.service.observer.IOnAuthenticationRequestResultListener;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

public class AuthenticationObserver implements SOAP11Observer<AuthenticationResult> {
    private static final String TAG = AuthenticationObserver.class.getSimpleName();
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    /**
     * Threshold for the temporary-block message: a count of 20 or more selects it, while 19 falls
     * through to the reason-text check.
     */
    private static final int FAILED_LOGIN_ATTEMPTS = 20;

    private final User user;
    private final IOnAuthenticationRequestResultListener onAuthenticationRequestResultListener;

    /**
     * The user is held and later updated in place, so the listener receives the caller's own
     * instance rather than a new one.
     */
    public AuthenticationObserver(User user, IOnAuthenticationRequestResultListener onAuthenticationRequestResultListener) {
        this.user = user;
        this.onAuthenticationRequestResultListener = onAuthenticationRequestResultListener;
    }

    @Override
    public void onCompletion(Request<AuthenticationResult, SOAP11Fault> authenticationResultSOAP11FaultRequest) {
        AuthenticationResult result = authenticationResultSOAP11FaultRequest.getResult();
        if (result == null) {
            onAuthenticationRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_service_failure));
        } else if (result.getDid() != null) {
            user.setDealerId(result.getDid());
            onAuthenticationRequestResultListener.onAuthenticationRequestSuccess(user);
        } else if (result.getUserIsBlocked() != null && result.getUserIsBlocked()) {
            // Reached only when no dealer id came back. The blocked flag and the attempt count are
            // boxed values, so each is null-checked before unboxing, and a missing value moves on
            // to the next check.
            onAuthenticationRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_account_blocked));
        } else if (result.getFailedLoginAttempts() != null && result.getFailedLoginAttempts() >= FAILED_LOGIN_ATTEMPTS) {
            onAuthenticationRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_account_temporary_blocked));
        } else if (result.getReasonForFailure() != null && (result.getReasonForFailure().contains(PASSWORD) || result.getReasonForFailure().contains(USERNAME))) {
            // Chosen when the failure reason contains the lowercase word password or username. The
            // match is case-sensitive, so a reason such as "Password expired" skips this and falls
            // to the invalid dealer id message.
            onAuthenticationRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_invalid_credentials));
        } else {
            // Fallback for any other failure, including a result with no reason text at all.
            onAuthenticationRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_invalid_did));
        }
    }

    @Override
    public void onException(Request<AuthenticationResult, SOAP11Fault> authenticationResultSOAP11FaultRequest, SOAPException e) {
        // Formats the exception in detail and logs it at debug level under the class tag.
        String exceptionDescription = ExceptionUtil.getDetailedExceptionDescription(e);
        LogUtil.d(TAG, "Exception occurred while retrieving dealer Id from URSLite: " + exceptionDescription);
    }
}
