/*
 * Remote stock operations over SOAP. Listing and deletion return nothing and report to a SOAP 1.1
 * observer, while upsertStockItem and createMedia block and return their result, failing with
 * ServiceFailureException or SOAPException. createMedia turns raw bytes into a MediaReference.
 */
package za.co.zalbezo.dealeredit.service;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;

import java.util.List;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.domain.QueryFilter;
import za.co.zalbezo.dealeredit.service.domain.result.DeleteStockItemResult;
import za.co.zalbezo.dealeredit.service.domain.result.GetStockItemsResult;

public interface IStockService {

    void getStockItems(QueryFilter queryFilter, SOAP11Observer<GetStockItemsResult> observer);

    /**
     * Narrows the listing by category group types and category subtype names instead of a
     * QueryFilter.
     */
    void getStockItemsNarrowed(List<CategoryGroupType> categoryGroupTypes, List<String> categorySubtypes,
                               SOAP11Observer<GetStockItemsResult> observer);

    StockItem upsertStockItem(StockItem stockItem) throws ServiceFailureException, SOAPException;

    void deleteStockItem(String reference, SOAP11Observer<DeleteStockItemResult> observer);

    MediaReference createMedia(byte[] mediaBytes) throws ServiceFailureException, SOAPException;
}
