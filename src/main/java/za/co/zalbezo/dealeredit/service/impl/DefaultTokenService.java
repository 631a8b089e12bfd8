/*
 * Requests an access key from the token service at AppConfig.TOKEN_SERVICE_URL. The request
 * carries the user's credentials together with a fixed client type and a failed-attempt limit. The
 * call is asynchronous, and its GetAccessKeyResult goes to the caller's observer. One instance is
 * created lazily through the holder class.
 */
package za.co.zalbezo.dealeredit.service.impl;

import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;

import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.ITokenService;
import za.co.zalbezo.dealeredit.service.domain.envelope.GetAccessKeyEnvelope;
import za.co.zalbezo.dealeredit.service.domain.result.GetAccessKeyResult;
import za.co.zalbezo.dealeredit.util.LogUtil;

public final class DefaultTokenService implements ITokenService {

    private static final String TAG = DefaultTokenService.class.getSimpleName();
    private static final String SOAP_ACTION_GET_ACCESS_KEY = "UrsLiteGetAccessKey";

    private static final String CLIENT_TYPE = "DealerEditZaMobile";
    /**
     * Sent unchanged with every access-key request; nothing in this class counts attempts.
     */
    private static final Integer BLOCK_AFTER_FAILED_LOGIN_ATTEMPTS = 3;

    private final RequestFactory requestFactory = new RequestFactoryImpl();

    /**
     * Initializes a new instance of the {@link DefaultTokenService} class.
     */
    private DefaultTokenService() {
    }

    @Override
    public void getAccessKey(User user, SOAP11Observer<GetAccessKeyResult> observer) {

        // Only the username is logged, which keeps the password out of debug output.
        LogUtil.d(TAG, "getAccessKey(" + user.getUsername() + ") called");

        // The envelope arguments are, in order: a fixed key string, the username, the password,
        // the client type and the attempt limit of 3.
        GetAccessKeyEnvelope envelope = new GetAccessKeyEnvelope("YOUR_TOKEN_SERVICE_API_KEY", user.getUsername(), user.getPassword(), CLIENT_TYPE, BLOCK_AFTER_FAILED_LOGIN_ATTEMPTS);
        requestFactory.buildRequest(AppConfig.TOKEN_SERVICE_URL, envelope, SOAP_ACTION_GET_ACCESS_KEY, GetAccessKeyResult.class)
                .execute(observer);
    }

    /**
     * Returns the single instance of the {@link DefaultTokenService}.
     *
     * @return The single {@link ITokenService} instance.
     */
    public static ITokenService getInstance() {

        // Holder idiom: the instance is built once, during class initialization on the first call.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Container class responsible for creation of the single {@link DefaultTokenService} instance.
     */
    private static final class InstanceHolder {

        private static final ITokenService INSTANCE = new DefaultTokenService();
    }
}
