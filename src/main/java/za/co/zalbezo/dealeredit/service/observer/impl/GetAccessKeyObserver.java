/*
 * Turns the result of a SOAP access-key request into a login listener callback. A missing result
 * reports a service failure. An unsuccessful result reports either a blocked account or invalid
 * credentials, depending on the returned error list. A successful one stores the access key on the
 * given user before handing that user to the success callback, and request exceptions are written
 * to the debug log.
 */
package za.co.zalbezo.dealeredit.service.observer.impl;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.domain.result.GetAccessKeyResult;
import za.co.zalbezo.dealeredit.service.domain.result.ServiceError;
import za.co.zalbezo.dealeredit.service.observer.IOnAccessKeyRequestResultListener;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

public class GetAccessKeyObserver implements SOAP11Observer<GetAccessKeyResult> {
    private static final String TAG = GetAccessKeyObserver.class.getSimpleName();

    private final User user;
    private final IOnAccessKeyRequestResultListener onAccessKeyRequestResultListener;

    public GetAccessKeyObserver(User user, IOnAccessKeyRequestResultListener onAccessKeyRequestResultListener) {
        this.user = user;
        this.onAccessKeyRequestResultListener = onAccessKeyRequestResultListener;
    }

    @Override
    public void onCompletion(Request<GetAccessKeyResult, SOAP11Fault> getAccessKeyResultSOAP11FaultRequest) {
        GetAccessKeyResult result = getAccessKeyResultSOAP11FaultRequest.getResult();
        if (result == null) {
            onAccessKeyRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_service_failure));
        } else if (!result.isResultTypeSuccess()) {
            // An unsuccessful result counts as invalid credentials unless one of its errors marks
            // the user as blocked.
            if (isUserBlocked(result)) {
                onAccessKeyRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_account_blocked));
            } else {
                onAccessKeyRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_invalid_credentials));
            }
        } else {
            // The key is set on the caller's user object before the callback, so the listener sees
            // it already filled in.
            user.setAccessKey(result.getAccessKey());
            onAccessKeyRequestResultListener.onAccessKeyRequestSuccess(user);
        }
    }

    /**
     * Scans the returned errors for a fault type of exactly UserBlockedException and stops at the
     * first match; a null or empty list gives false.
     */
    private boolean isUserBlocked(GetAccessKeyResult result) {
        List<ServiceError> errors = result.getErrors();
        if (errors != null && !errors.isEmpty()) {
            for (ServiceError error : errors) {
                String errorType = error.getFaultType();
                // Calling equals on the literal means an error with a null fault type does not
                // throw; it simply does not match.
                if ("UserBlockedException".equals(errorType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onException(Request<GetAccessKeyResult, SOAP11Fault> getAccessKeyResultSOAP11FaultRequest, SOAPException e) {
        // Formats the exception in detail and logs it at debug level under the class tag.
        String exceptionDescription = ExceptionUtil.getDetailedExceptionDescription(e);
        LogUtil.d(TAG, "Exception occurred while retrieving token: " + exceptionDescription);
    }
}
