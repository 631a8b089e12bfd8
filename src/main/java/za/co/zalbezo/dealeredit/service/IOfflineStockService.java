/*
 * Local database store for stock items, each identified by the Long id returned on save. Items can
 * be counted, queried through offline filters as records, deleted, marked displayable or not, and
 * given a status, and callers can check for items not yet synced. Every operation reports storage
 * failures as LocalDatabaseException.
 */
package za.co.zalbezo.dealeredit.service;

import java.util.List;

import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.service.domain.offline.OfflineFilters;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;

public interface IOfflineStockService {

    Long saveStockItem(StockItem stockItem) throws LocalDatabaseException;

    int getStockItemCount() throws LocalDatabaseException;

    List<StockItemRecord> getStockItemsByFilters(
            OfflineFilters offlineFilters) throws LocalDatabaseException;

    void deleteStockItems(List<Long> stockItemIds) throws LocalDatabaseException;

    void updateStockItemDisplayable(List<Long> stockItemIds,
                                    boolean displayable) throws LocalDatabaseException;

    void updateStockItemStatus(Long stockItemId, StockItemStatus status) throws LocalDatabaseException;

    boolean hasNotSyncedStockItems() throws LocalDatabaseException;
}
