/*
 * Deletes one stock item on the server by its id, retrying through the try counter of
 * BaseRetryCommand. execute resets the counter and sends the request. The observer either reports
 * success or hands a reason to onFailure, which resends the request until tries run out and then
 * logs the reason and notifies the listener. The primary key is never sent to the service; it is
 * only handed back to the listener together with the id.
 */
package za.co.zalbezo.dealeredit.command.sync;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import za.co.zalbezo.dealeredit.command.listener.DeleteStockItemListener;
import za.co.zalbezo.dealeredit.service.domain.result.DeleteStockItemResult;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * A commands which deletes a stock listing from the server
 */
public final class DeleteStockItemCommand extends BaseRetryCommand {

    private static final String TAG = "DeleteStockItemCommand";

    private final DeleteStockItemListener listener;
    private final Long stockItemPrimaryKey;
    private final String stockItemId;

    /**
     * The no-argument super constructor applies DEFAULT_MAX_TRIES of three, so one execute calls
     * the service at most three times.
     */
    public DeleteStockItemCommand(final DeleteStockItemListener listener,
                                  final Long stockItemPrimaryKey, final String stockItemId) {
        super();
        this.listener = listener;
        this.stockItemPrimaryKey = stockItemPrimaryKey;
        this.stockItemId = stockItemId;
    }

    @Override
    public void execute() {
        initTries();
        deleteStockItem();
    }

    private void deleteStockItem() {
        // The try is counted before the request, so the first attempt makes tries 1. With three
        // tries, failures at tries 1 and 2 resend the request, and the failure at try 3 reaches
        // the listener.
        doTry();
        DefaultStockService.getInstance().deleteStockItem(stockItemId, new DeleteStockItemsObserver());
    }

    private void onSuccess() {
        listener.onDeleteStockItemSuccess(this.stockItemPrimaryKey, this.stockItemId);
    }

    private void onFailure(final String reason) {
        // A cancelled command stops here, neither resending the request nor notifying the
        // listener.
        if (isCancelled()) {
            return;
        } else if (canTry()) {
            deleteStockItem();
        } else {
            LogUtil.e(TAG, reason);
            listener.onDeleteStockItemFailure(this.stockItemPrimaryKey, this.stockItemId);
        }
    }

    private class DeleteStockItemsObserver
            implements SOAP11Observer<DeleteStockItemResult> {

        @Override
        public void onCompletion(
               Request<DeleteStockItemResult, SOAP11Fault> request) {
            final DeleteStockItemResult result = request.getResult();
            // Cancellation, a null result and a non-success result all go through onFailure; a null or
            // non-success result is retried while tries remain, a cancelled command is not.
            if (!isCancelled() && result != null && result.isResultTypeSuccess()) {
                // postExecute is called only on this success path, before the listener is told.
                postExecute();
                onSuccess();
            } else {
                onFailure("DeleteStockItemCommand is cancelled, result IS NULL or NOT SUCCESSFUL");
            }
        }

        @Override
        public void onException(
               Request<DeleteStockItemResult, SOAP11Fault> request,
               SOAPException exception) {
            onFailure(ExceptionUtil.getDetailedExceptionDescription(exception));
        }
    }
}
