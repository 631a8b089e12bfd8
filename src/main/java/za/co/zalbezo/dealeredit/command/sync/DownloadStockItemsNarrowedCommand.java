/*
 * Fetches a reduced set of fields for stock items of the VALUES_CMT category group through the
 * stock service's SOAP call, converts the returned items and passes them to the listener. Each
 * attempt is made by downloadOnlineStockItemsNarrowed. A cancelled, null, unsuccessful or
 * exception-raising response goes to onFailure, which starts another attempt while canTry allows
 * it and otherwise logs the message and reports failure.
 */
package za.co.zalbezo.dealeredit.command.sync;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.Arrays;
import java.util.List;

import za.co.zalbezo.dealeredit.command.listener.DownloadStockItemsNarrowedListener;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.service.converter.StockItemConverter;
import za.co.zalbezo.dealeredit.service.domain.result.GetStockItemsResult;
import za.co.zalbezo.dealeredit.service.domain.result.StockItem;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

public final class DownloadStockItemsNarrowedCommand extends BaseRetryCommand {

	private static final String TAG = DownloadStockItemsNarrowedCommand.class.getSimpleName();

	private static final List<CategoryGroupType> NARROWED_STOCK_ITEM_TYPES = Arrays.asList(CategoryGroupType.VALUES_CMT);

	/**
	 * The request asks for only these four fields of each stock item, not the whole record.
	 */
	private static final List<String> NARROWED_STOCK_FIELDS = Arrays.asList(
			"id", "stockItemType",
			"soldStatus", "updatedDate");

	private final DownloadStockItemsNarrowedListener listener;

	public DownloadStockItemsNarrowedCommand(final DownloadStockItemsNarrowedListener listener) {
		this.listener = listener;
	}

	@Override
	public void execute() {
		// initTries runs once per execute, before the first attempt; retries re-enter
		// downloadOnlineStockItemsNarrowed directly and so skip it.
		initTries();
		downloadOnlineStockItemsNarrowed();
	}

	private void downloadOnlineStockItemsNarrowed() {
		// doTry is called on every attempt, including retries started from onFailure, before the
		// request is sent.
		doTry();

		DefaultStockService.getInstance().getStockItemsNarrowed(NARROWED_STOCK_ITEM_TYPES, NARROWED_STOCK_FIELDS,
				new GetStockItemsNarrowedObserver());
	}

	private void onSuccess(final List<StockItem> narrowedStockItemsToReturn) {
		listener.onDownloadAllStockItemsNarrowedSuccess(
				StockItemConverter.getInstance().convertStockItems(narrowedStockItemsToReturn));
	}



	private void onFailure(final String message) {
		if (canTry()) {
			downloadOnlineStockItemsNarrowed();
		}
		else {
			LogUtil.e(TAG, message);
			listener.onDownloadStockItemsNarrowedFailure();
		}
	}

	private class GetStockItemsNarrowedObserver implements SOAP11Observer<GetStockItemsResult> {

		@Override
		public void onCompletion(final Request<GetStockItemsResult, SOAP11Fault> request) {
			GetStockItemsResult result = request.getResult();
			// Cancellation is checked only here, after the response arrives, and it takes the same
			// onFailure path as a bad result, so it can also lead to another attempt.
			if (!isCancelled() && result != null && result.isResultTypeSuccess()) {
				// postExecute runs before the listener is told of the success.
				postExecute();
				onSuccess(result.getStockItems());
			} else {
				onFailure("DownloadStockItemsNarrowedCommand is cancelled, result IS NULL or NOT SUCCESSFUL");
			}

		}

		@Override
		public void onException(final Request<GetStockItemsResult, SOAP11Fault> request, final SOAPException exception) {
			onFailure(ExceptionUtil.getDetailedExceptionDescription(exception));
		}
	}
}
