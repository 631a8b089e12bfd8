/*
 * Authenticates a user against the service at AppConfig.URS_LITE_SERVICE_URL with the
 * "authenticate" SOAP action, sending an access key along with the username and password. Unlike
 * the stock service, this class takes the key from the caller instead of reading it from stored
 * preferences. The AuthenticationResult is delivered asynchronously to the observer the caller
 * supplies.
 */
package za.co.zalbezo.dealeredit.service.impl;

import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;

import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.IUserService;
import za.co.zalbezo.dealeredit.service.domain.envelope.GetUrsLiteAuthenticationEnvelope;
import za.co.zalbezo.dealeredit.service.domain.result.AuthenticationResult;
import za.co.zalbezo.dealeredit.util.LogUtil;

public class DefaultUserService implements IUserService {

    private static final String TAG = DefaultUserService.class.getSimpleName();
    private static final String SOAP_ACTION_AUTHENTICATION_RESULT = "authenticate";

    private final RequestFactory requestFactory = new RequestFactoryImpl();

    @Override
    public void authenticate(String accessKey, User user, SOAP11Observer<AuthenticationResult> observer) {

        // Logs only the username, which keeps the password out of debug output; a null user fails
        // here before any request is built.
        LogUtil.d(TAG, "authenticate(" + user.getUsername() + ") called");

        // The access key is passed through unchanged and is not checked here.
        GetUrsLiteAuthenticationEnvelope envelope = new GetUrsLiteAuthenticationEnvelope(accessKey, user.getUsername(), user.getPassword());
        requestFactory.buildRequest(AppConfig.URS_LITE_SERVICE_URL, envelope, SOAP_ACTION_AUTHENTICATION_RESULT, AuthenticationResult.class)
                .execute(observer);
    }

    /**
     * Returns the single instance of the {@link DefaultUserService}.
     *
     * @return The single {@link IUserService} instance.
     */
    public static IUserService getInstance() {

        // Returns the holder's instance, which class initialization builds once, on the first
        // call.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Container class responsible for creation of the single {@link DefaultUserService} instance.
     */
    private static final class InstanceHolder {

        private static final IUserService INSTANCE = new DefaultUserService();
    }
}
