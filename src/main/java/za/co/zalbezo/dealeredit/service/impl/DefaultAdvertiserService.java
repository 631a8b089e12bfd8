package za.co.zalbezo.dealeredit.service.impl;

import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;

import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.IAdvertiserService;
import za.co.zalbezo.dealeredit.service.domain.envelope.GetAdvertiserByDealerIdEnvelope;
import za.co.zalbezo.dealeredit.service.domain.result.GetAdvertiserResult;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Default implementation of {@link IAdvertiserService} that uses
 * ICESoap to call the web services.
 */
public final class DefaultAdvertiserService implements IAdvertiserService {

    private static final String TAG = "DefaultAdvertiserService";

    private static final String SOAP_ACTION_GET_ADVERTISER_BY_DID =
            "GetAdvertiserByDealerId";

    private final RequestFactory requestFactory;

    /**
     * Private constructor to prevent external instantiation.
     */
    private DefaultAdvertiserService() {
        this.requestFactory = new RequestFactoryImpl();
    }

    @Override
    public void getAdvertisersByDealerId(
            User user,
            SOAP11Observer<GetAdvertiserResult> observer) {
        // Only the dealer ID is logged; the access key is shown as "<hidden>". A null user throws
        // NullPointerException here, before any request is built.
        LogUtil.d(TAG, "getAdvertisersByDealerId(<hidden>, "
                + user.getDealerId() + ") called");

        GetAdvertiserByDealerIdEnvelope envelope =
                new GetAdvertiserByDealerIdEnvelope(
                        user.getAccessKey(), user.getDealerId());

        // Nothing is returned or thrown from the call itself; the parsed result, or the error, is
        // delivered to the given observer.
        requestFactory
                .buildRequest(AppConfig.ADVERTISER_SERVICE_URL,
                        envelope,
                        SOAP_ACTION_GET_ADVERTISER_BY_DID,
                        GetAdvertiserResult.class)
                .execute(observer);
    }

    /**
     * Gets the single {@link IAdvertiserService} instance of this class.
     *
     * @return The Advertiser Service implementation
     */
    public static IAdvertiserService getInstance() {
        // The holder class is only initialised on the first call, so the single instance and its
        // request factory are created lazily, once, with the JVM's class initialisation making
        // that creation thread safe.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holds the lazily-created single instance of this class.
     */
    private static final class InstanceHolder {
        /** The service type instance. */
        private static final IAdvertiserService INSTANCE = new DefaultAdvertiserService();
    }
}
