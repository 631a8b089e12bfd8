/*
 * Fetches the stock items that match one query filter and hands them to the listener as domain
 * stock items. execute resets the try counter and sends the request. The observer converts a
 * successful result. Any other outcome goes to onStockItemsResultFailure, which resends the same
 * filter while tries remain and otherwise notifies the listener and logs the reason. A completion
 * that arrives after cancellation is dropped without a retry or a notification.
 */
package za.co.zalbezo.dealeredit.command.sync;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

import za.co.zalbezo.dealeredit.command.listener.DownloadStockDataListener;
import za.co.zalbezo.dealeredit.service.converter.StockItemConverter;
import za.co.zalbezo.dealeredit.service.domain.QueryFilter;
import za.co.zalbezo.dealeredit.service.domain.result.GetStockItemsResult;
import za.co.zalbezo.dealeredit.service.domain.result.StockItem;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Class responsible for downloading stock data from the server
 */
public class DownloadStockDataCommand extends BaseRetryCommand {

    private static final String TAG = "DownloadStockDataCommand";

    /**
     * Reused unchanged for every retry, so each attempt asks for the same items.
     */
    private final QueryFilter queryFilter;
    private final DownloadStockDataListener downloadStockDataListener;

    public DownloadStockDataCommand(final DownloadStockDataListener downloadStockDataListener,
                                    final QueryFilter queryFilter) {
        super();
        this.downloadStockDataListener = downloadStockDataListener;
        this.queryFilter = queryFilter;
    }

    @Override
    public synchronized void execute() {
        initTries();
        downloadOnlineStockItems();
    }

    private void downloadOnlineStockItems() {
        // Counted before each request; with the default of three tries the query is sent at most
        // three times per execute.
        doTry();

        final GetStockItemsObserver getStockItemsObserver = new GetStockItemsObserver();
        DefaultStockService.getInstance().getStockItems(queryFilter, getStockItemsObserver);
    }

    private void onStockItemsResultSuccess(final List<StockItem> serviceItems) {
        // Two StockItem types meet here: the imported one is the service result type, and the
        // converter maps the list to the domain type that the listener expects.
        final List<za.co.zalbezo.dealeredit.domain.StockItem> stockItems =
                StockItemConverter.getInstance().convertStockItems(serviceItems);

        downloadStockDataListener.onDownloadStockDataSuccess(stockItems);
    }

    private void onStockItemsResultFailure(final String reason) {
        // Any failure re-sends the same query until maxTries is reached: a null or
        // non-success result, or an exception.
        if (canTry()) {
            downloadOnlineStockItems();
        } else {
            downloadStockDataListener.onDownloadStockDataFailure();
            LogUtil.e(TAG, reason);
        }
    }

    private class GetStockItemsObserver
            implements SOAP11Observer<GetStockItemsResult> {

        @Override
        public void onCompletion(
               Request<GetStockItemsResult, SOAP11Fault> request) {
            final GetStockItemsResult result = request.getResult();
            // Checked before the result is looked at, so a cancelled command neither retries nor
            // calls the listener from this callback.
            if (isCancelled()) {
                return;
            }
            if (result != null && result.isResultTypeSuccess()) {
                postExecute();
                onStockItemsResultSuccess(result.getStockItems());
            } else {
                onStockItemsResultFailure("DownloadStockDataCommand is cancelled, result IS NULL or NOT SUCCESSFUL");
            }
        }

        @Override
        public void onException(
               Request<GetStockItemsResult, SOAP11Fault> request,
               SOAPException exception) {
            onStockItemsResultFailure(ExceptionUtil.getDetailedExceptionDescription(exception));
        }
    }
}
