/*
 * Sends the app's stock operations to the stock SOAP endpoint at AppConfig.STOCK_SERVICE_URL, and
 * each operation uses its own SOAP action built from one shared prefix. The narrowing, listing and
 * delete calls are asynchronous and report to the caller's SOAP11Observer. Media creation and
 * upsert block the calling thread, let the inherited checkResponse vet the reply, and then return
 * domain objects built from it. Every call except upsert reads the access key from
 * PreferenceHelper at call time, so a key stored after sign-in is used by the next request. One
 * instance exists, created lazily through the holder class.
 */
package za.co.zalbezo.dealeredit.service.impl;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;

import java.util.List;

import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.IStockService;
import za.co.zalbezo.dealeredit.service.converter.StockItemConverter;
import za.co.zalbezo.dealeredit.service.domain.QueryBuilder;
import za.co.zalbezo.dealeredit.service.domain.QueryFilter;
import za.co.zalbezo.dealeredit.service.domain.envelope.CreateMediaEnvelope;
import za.co.zalbezo.dealeredit.service.domain.envelope.DeleteStockItemEnvelope;
import za.co.zalbezo.dealeredit.service.domain.envelope.GetStockItemsEnvelope;
import za.co.zalbezo.dealeredit.service.domain.envelope.GetStockItemsNarrowedEnvelope;
import za.co.zalbezo.dealeredit.service.domain.envelope.UpsertStockItemEnvelope;
import za.co.zalbezo.dealeredit.service.domain.result.CreateMediaResult;
import za.co.zalbezo.dealeredit.service.domain.result.DeleteStockItemResult;
import za.co.zalbezo.dealeredit.service.domain.result.GetStockItemsResult;
import za.co.zalbezo.dealeredit.service.domain.result.MediaRef;
import za.co.zalbezo.dealeredit.service.domain.result.UpsertStockItemResult;
import za.co.zalbezo.dealeredit.util.LogUtil;

public final class DefaultStockService extends DefaultBaseSoapService implements IStockService {

    private static final String TAG = DefaultStockService.class.getSimpleName();

    private static final String SOAP_ACTION_PREFIX = "http://soap.api.listings-vendor.example/stock/StockManager/";
    private static final String SOAP_ACTION_GET_STOCK_ITEMS_NARROWED = SOAP_ACTION_PREFIX + "GetStockItemsNarrowed";
    private static final String SOAP_ACTION_GET_STOCK_ITEMS_BY_QUERY_STRING = SOAP_ACTION_PREFIX + "GetStockItemsByQueryString";
    private static final String SOAP_ACTION_UPSERT_STOCK_ITEM = SOAP_ACTION_PREFIX + "UpsertStockItem";
    private static final String SOAP_ACTION_CREATE_MEDIA = SOAP_ACTION_PREFIX + "CreateMedia";
    private static final String SOAP_ACTION_DELETE_STOCK_ITEM = SOAP_ACTION_PREFIX + "DeleteStockItem";

    /**
     * Only the helper is held for the class's lifetime; the access key itself is fetched anew on
     * each call and never cached here.
     */
    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();

    /**
     * 60000 ms, that is 60 seconds, applied only to the media factory below.
     */
    private static final int CREATE_MEDIA_REQUEST_TIMEOUT_IN_MILLIS = 60000;

    /**
     * Serves the narrowing, listing, upsert and delete calls and keeps the library's default
     * socket timeout.
     */
    private final RequestFactory defaultRequestFactory = new RequestFactoryImpl();
    /**
     * A separate factory, so the longer upload timeout set in the constructor does not change the
     * timeout of the other calls.
     */
    private final RequestFactory mediaRequestFactory = new RequestFactoryImpl();

    /**
     * Initializes a new instance of the {@link za.co.zalbezo.dealeredit.service.impl.DefaultStockService} class.
     */
    private DefaultStockService() {

        // Runs before any createMedia request can be built, because the instance only becomes
        // reachable through the holder after construction has finished.
        mediaRequestFactory.getSOAPRequester().setSocketTimeout(CREATE_MEDIA_REQUEST_TIMEOUT_IN_MILLIS);
    }

    @Override
    public void getStockItemsNarrowed(List<CategoryGroupType> categoryGroupTypes, List<String> narrowValues, SOAP11Observer<GetStockItemsResult> observer) {

        LogUtil.d(TAG, "getStockItemsNarrowed(" + categoryGroupTypes + ", " + narrowValues + ") called");

        // Category groups and narrowing values go to the server exactly as passed in; nothing here
        // filters or checks them.
        GetStockItemsNarrowedEnvelope envelope = new GetStockItemsNarrowedEnvelope(PREF_HELPER.getAccessKey(), categoryGroupTypes, narrowValues);
        defaultRequestFactory.buildRequest(AppConfig.STOCK_SERVICE_URL, envelope, SOAP_ACTION_GET_STOCK_ITEMS_NARROWED, GetStockItemsResult.class)
                .execute(observer);
    }

    @Override
    public void getStockItems(QueryFilter queryFilter, SOAP11Observer<GetStockItemsResult> observer) {

        LogUtil.d(TAG, "getStockItems(" + queryFilter + ") called");

        // The paging bounds travel as separate envelope fields, while QueryBuilder turns the same
        // filter into the query string, so the filter must not be null.
        GetStockItemsEnvelope envelope = new GetStockItemsEnvelope(PREF_HELPER.getAccessKey(), queryFilter.getFirstResult(), queryFilter.getMaxResults(), new QueryBuilder(queryFilter).build());
        defaultRequestFactory.buildRequest(AppConfig.STOCK_SERVICE_URL, envelope, SOAP_ACTION_GET_STOCK_ITEMS_BY_QUERY_STRING, GetStockItemsResult.class)
                .execute(observer);
    }

    @Override
    public MediaReference createMedia(byte[] media) throws ServiceFailureException, SOAPException {

        LogUtil.d(TAG, "createMedia called");

        CreateMediaEnvelope envelope = new CreateMediaEnvelope<>(PreferenceHelper.getInstance().getAccessKey(), media);

        // Blocks the calling thread until the reply is parsed or a SOAPException is thrown, so it
        // must not run on a thread that has to stay responsive.
        CreateMediaResult response = (CreateMediaResult) mediaRequestFactory.buildRequest(AppConfig.STOCK_SERVICE_URL, envelope, SOAP_ACTION_CREATE_MEDIA, CreateMediaResult.class)
                .executeBlocking();
        // Vets the reply before its media reference is read below.
        checkResponse(response);

        MediaRef mediaRef = response.getMediaRef();

        // Only the server's id and URI are carried over; the third field of the returned reference
        // is left null.
        return new MediaReference(mediaRef.getId(), mediaRef.getUri(), null);
    }

    @Override
    public StockItem upsertStockItem(StockItem stockItem) throws ServiceFailureException, SOAPException {

        LogUtil.d(TAG, "upsertStockItem(" + stockItem + ") called");

        // The same converter maps the domain item to a request envelope here and, below, maps the
        // item the server returns back to a domain StockItem.
        UpsertStockItemEnvelope envelope = StockItemConverter.getInstance().convertStockItem(stockItem);

        // Uses the default factory, so unlike createMedia it runs under the library's default
        // socket timeout.
        UpsertStockItemResult response = (UpsertStockItemResult) defaultRequestFactory.buildRequest(AppConfig.STOCK_SERVICE_URL, envelope, SOAP_ACTION_UPSERT_STOCK_ITEM, UpsertStockItemResult.class)
                .executeBlocking();
        checkResponse(response);

        // The caller gets the server's copy of the item after the upsert, not the object it passed
        // in.
        return StockItemConverter.getInstance().convertStockItem(response.getStockItem());
    }

    @Override
    public void deleteStockItem(String id, SOAP11Observer<DeleteStockItemResult> observer) {

        LogUtil.d(TAG, "deleteStockItem(" + id + ") called");

        // Only the access key and the id are sent; the outcome reaches the observer as a
        // DeleteStockItemResult.
        DeleteStockItemEnvelope envelope = new DeleteStockItemEnvelope(PREF_HELPER.getAccessKey(), id);
        defaultRequestFactory.buildRequest(AppConfig.STOCK_SERVICE_URL, envelope, SOAP_ACTION_DELETE_STOCK_ITEM, DeleteStockItemResult.class)
                .execute(observer);
    }

    /**
     * Returns the single instance of the {@link DefaultStockService}.
     *
     * @return The single {@link IStockService} instance.
     */
    public static IStockService getInstance() {

        // Holder idiom: JVM class initialization builds the instance once, on the first call here,
        // with no explicit locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Container class responsible for creation of the single {@link DefaultStockService} instance.
     */
    private static final class InstanceHolder {

        private static final IStockService INSTANCE = new DefaultStockService();
    }
}
