package za.co.zalbezo.dealeredit.service.impl;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.converter.OfflineStockItemRecordToConverter;
import za.co.zalbezo.dealeredit.service.domain.offline.AdvertProduct;
import za.co.zalbezo.dealeredit.service.domain.offline.AdvertTarget;
import za.co.zalbezo.dealeredit.service.domain.offline.Feature;
import za.co.zalbezo.dealeredit.service.domain.offline.Keyword;
import za.co.zalbezo.dealeredit.service.domain.offline.MediaReference;
import za.co.zalbezo.dealeredit.service.domain.offline.OfflineFilters;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItem;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Default implementation of {@link IOfflineStockService} that uses SQLite
 * database underneath, via ActiveAndroid, to store the data.
 */
public final class DefaultOfflineStockService implements IOfflineStockService {

    private static final String TAG = "DefaultOfflineStockService";

    /** The preferences helper instance. */
    private static final PreferenceHelper PREF_HELPER =
            PreferenceHelper.getInstance();

    /**
     * Private constructor to prevent external instantiation.
     */
    private DefaultOfflineStockService() {}

    /**
     * Gets the single {@link IOfflineStockService} instance of this class.
     *
     * @return The offline stock service instance
     */
    public static IOfflineStockService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public int getStockItemCount() throws LocalDatabaseException {
        try {
            // Counts only the current dealer's displayable items. Booleans are stored as text, so
            // the comparison uses TextUtil.getBooleanText.
            return new Select()
                    .from(StockItem.class)
                    .where("dealer_id = ?",
                            PREF_HELPER.getDealerId())
                    .where("displayable = ?",
                            TextUtil.getBooleanText(true))
                    .count();
        } catch (Throwable throwable) {
            // Any Throwable, runtime errors included, is wrapped with its cause in a
            // LocalDatabaseException.
            LogUtil.e(TAG, "Error occurred while querying stock items count!");
            throw new LocalDatabaseException(throwable);
        }
    }

    @Override
    public boolean hasNotSyncedStockItems() throws LocalDatabaseException {
        try {
            // Unlike getStockItemCount, this is not limited to the current dealer or to
            // displayable items.
            return new Select()
                    .from(StockItem.class)
                    .where("status != ?",
                            StockItemStatus.SYNCED.name())
                    .count() > 0;
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Error occurred " +
                    "while querying not synced stock items count!");
            throw new LocalDatabaseException(throwable);
        }
    }

    @Override
    public List<StockItemRecord> getStockItemsByFilters(OfflineFilters filters)
            throws LocalDatabaseException {
        // An empty list, never null, is returned when no rows match.
        List<StockItemRecord> stockItemRecords = new ArrayList<>();

        try {
            // With null filters all columns are selected. The dealer condition is always applied
            // first, and filter conditions are added after it.
            From from = new Select(filters != null ? filters.getColumns()
                    : null)
                    .from(StockItem.class)
                    .where("dealer_id = ?",
                            PREF_HELPER.getDealerId());

            // Add where conditions from the filters if not NULL
            if (filters != null) {
                filters.addWhereConditions(from);
            }

            List<StockItem> stockItems = from.execute();
            if (stockItems != null) {
                for (StockItem stockItem : stockItems) {
                    // Child rows are linked through this local primary key, not through the stock
                    // item ID.
                    Long stockItemPrimaryKey = stockItem.getId();

                    StockItemRecord.Builder stockItemRecordBuilder =
                            new StockItemRecord.Builder();

                    // Build the stock item and add it to the record
                    stockItemRecordBuilder.withStockItem(stockItem);

                    // Get and add all advert targets for this stock item if
                    // needed
                    if (isForeignColumnAllowed(
                            filters, "advert_target")) {
                        // Each allowed child type adds one query per stock item. N items with all
                        // five types cost 5N + 1 queries.
                        List<AdvertTarget> advertTargets =
                                getRecordsByStockItemPrimaryKey(
                                        AdvertTarget.class,
                                        stockItemPrimaryKey);
                        stockItemRecordBuilder.withAdvertTargets(advertTargets);
                    }

                    // Get and add all media references for this stock item if
                    // needed
                    if (isForeignColumnAllowed(
                            filters, "media_reference")) {
                        List<MediaReference> mediaReferences =
                                getRecordsByStockItemPrimaryKey(
                                        MediaReference.class,
                                        stockItemPrimaryKey);
                        stockItemRecordBuilder
                                .withMediaReferences(mediaReferences);
                    }

                    // Get and add all advert products for this stock item if
                    // needed
                    if (isForeignColumnAllowed(
                            filters, "advert_product")) {
                        List<AdvertProduct> advertProducts =
                                getRecordsByStockItemPrimaryKey(
                                        AdvertProduct.class,
                                        stockItemPrimaryKey);
                        stockItemRecordBuilder
                                .withAdvertProducts(advertProducts);
                    }

                    // Get and add all features for this stock item if needed
                    if (isForeignColumnAllowed(
                            filters, "feature")) {
                        List<Feature> features = getRecordsByStockItemPrimaryKey(
                                Feature.class, stockItemPrimaryKey);
                        stockItemRecordBuilder
                                .withFeatures(features);
                    }

                    // Get and add all keywords for this stock item if needed
                    if (isForeignColumnAllowed(
                            filters, "keyword")) {
                        List<Keyword> keywords =
                                getRecordsByStockItemPrimaryKey(
                                        Keyword.class, stockItemPrimaryKey);
                        stockItemRecordBuilder
                                .withKeywords(keywords);
                    }

                    stockItemRecords.add(stockItemRecordBuilder.build());
                }
            }

            return stockItemRecords;
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Error occurred while querying stock items by " +
                    "filter!");
            throw new LocalDatabaseException(throwable);
        }
    }

    @Override
    public Long saveStockItem(za.co.zalbezo.dealeredit.domain.StockItem stockItem)
            throws LocalDatabaseException {
        // All saving must be done within a transaction
        ActiveAndroid.beginTransaction();

        // The transaction begins before the try, so the finally only ends a transaction that was
        // begun. If setTransactionSuccessful is never reached, endTransaction rolls back
        // everything, the deletes included.
        try {
            // If the stock item contains a local primary key, then this
            // indicates that it is being updated in some way
            Long stockItemPrimaryKey = stockItem.getLocalPrimaryKey() != null ?
                    stockItem.getLocalPrimaryKey() :
                    findPrimaryKeyByStockItemId(stockItem.getId());

            // Convert the business domain object into the Active Android
            // format
            StockItemRecord stockItemRecord =
                    OfflineStockItemRecordToConverter.getInstance()
                            .convertStockItemRecord(
                                    stockItem, stockItemPrimaryKey);

            // Delete all the stock item related records before saving the new
            // ones
            deleteRecords(AdvertProduct.class, stockItemPrimaryKey);
            // With a null key, as for a new stock item, every delete is skipped. Otherwise all
            // child rows are replaced wholesale and never merged.
            deleteRecords(AdvertTarget.class, stockItemPrimaryKey);
            deleteRecords(MediaReference.class, stockItemPrimaryKey);
            deleteRecords(Feature.class, stockItemPrimaryKey);
            deleteRecords(Keyword.class, stockItemPrimaryKey);

            // Save the stock item first
            stockItemPrimaryKey = stockItemRecord.getStockItem().save();

            // Save all items associated with the stock item
            for (AdvertProduct advertProduct
                    : stockItemRecord.getAdvertProducts()) {
                advertProduct.save();
            }
            for (AdvertTarget advertTarget
                    : stockItemRecord.getAdvertTargets()) {
                advertTarget.save();
            }
            for (MediaReference mediaReference
                    : stockItemRecord.getMediaReferences()) {
                mediaReference.save();
            }
            for (Feature feature : stockItemRecord.getFeatures()) {
                feature.save();
            }
            for (Keyword keyword : stockItemRecord.getKeywords()) {
                keyword.save();
            }

            // Mark the transaction as successful!
            ActiveAndroid.setTransactionSuccessful();

            // The key returned by save(), which for a new stock item is the ID just assigned.
            return stockItemPrimaryKey;
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Error occurred while saving stock item!");
            // The cause is kept. The finally then ends the transaction without it being marked
            // successful.
            throw new LocalDatabaseException(throwable);
        } finally {
            // Commit all changes in this transaction
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public void updateStockItemStatus(
            Long stockItemPrimaryKey,
            StockItemStatus stockItemStatus) throws LocalDatabaseException {
        try {
            // Only perform the action if there is something to work with
            if (stockItemPrimaryKey != null) {
                // A null key makes this a silent no-op. A null status throws NullPointerException,
                // which is wrapped below.
                new Update(StockItem.class)
                        .set("status = ?",
                                stockItemStatus.name())
                        .where("id = ?",
                                stockItemPrimaryKey)
                        .execute();
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Error occurred while updating stock item status!");
            throw new LocalDatabaseException(throwable);
        }
    }

    @Override
    public void updateStockItemDisplayable(
            List<Long> stockItemPrimaryKeys,
            boolean displayable) throws LocalDatabaseException {
        try {
            // With null or empty keys no where clause is added, so every stock item of every
            // dealer is updated.
            Set statement = new Update(StockItem.class)
                    .set("displayable = ?",
                            TextUtil.getBooleanText(displayable));

            // Select all primary keys if none was provided
            if (stockItemPrimaryKeys != null
                    && !stockItemPrimaryKeys.isEmpty()) {
                statement.where("id in " +
                        TextUtil.generateCommaSeparatedList(
                                stockItemPrimaryKeys, true, false));
            }

            statement.execute();
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Error occurred while updating stock item " +
                    "displayable!");
            throw new LocalDatabaseException(throwable);
        }
    }

    @Override
    public void deleteStockItems(List<Long> stockItemPrimaryKeys)
            throws LocalDatabaseException {
        try {
            // Don't reset if there is nothing specified to be deleted
            if (stockItemPrimaryKeys != null
                    && !stockItemPrimaryKeys.isEmpty()) {
                // Unlike updateStockItemDisplayable, null or empty keys change nothing here
                // instead of affecting every row.
                new Delete()
                        .from(StockItem.class)
                        .where("id in " +
                                TextUtil.generateCommaSeparatedList(
                                        stockItemPrimaryKeys, true, false))
                        .execute();
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "Error occurred while deleting stock items!");
            throw new LocalDatabaseException(throwable);
        }
    }

    /**
     * Finds the primary key of a stock item with the given stock item ID.
     *
     * @param stockItemId The stock item ID to find the primary key for
     * @return The primary key of the stock item with this given ID
     */
    private Long findPrimaryKeyByStockItemId(String stockItemId) {
        StockItem stockItem = null;
        if (stockItemId != null) {
            // Selects only the id column. Returns null for a null ID or when there is no match; if
            // several rows match, only one is used.
            stockItem = new Select("id")
                    .from(StockItem.class)
                    .where("stock_item_id = ?",
                            stockItemId)
                    .executeSingle();
        }
        return stockItem != null ? stockItem.getId() : null;
    }

    /**
     * Loads every row of the given child table that is linked to the given local stock item key.
     */
    private <T extends Model> List<T> getRecordsByStockItemPrimaryKey(
            Class<T> tableClass,
            Long stockItemPrimaryKey) {
        return new Select()
                .from(tableClass)
                .where("stock_item_id = ?",
                        stockItemPrimaryKey)
                .execute();
    }

    /**
     * Deletes all records of a particular type of table that all belong to a
     * particular stock item.
     *
     * @param tableClass The type of records to delete
     * @param stockItemPrimaryKey The primary key of the stock item
     */
    private void deleteRecords(
            Class<? extends Model> tableClass,
            Long stockItemPrimaryKey) {
        // Only do deletion if a stock item was specified
        if (stockItemPrimaryKey != null) {
            new Delete()
                    .from(tableClass)
                    .where("stock_item_id = ?",
                            stockItemPrimaryKey)
                    .execute();
        }
    }

    /**
     * Checks whether the given database foreign column should be selected
     * based on the provided filters.
     *
     * @param filters The filters, if any
     * @param columnName The column name to check for
     * @return Whether the column should be included in the selection
     */
    private boolean isForeignColumnAllowed(
            OfflineFilters filters,
            String columnName) {
        // Children are loaded when there are no filters, when the filters name neither plain nor
        // foreign columns, or when the column is among the foreign columns. Columns {"price"} with
        // no foreign columns therefore load no children. getColumns and getForeignColumns must not
        // return null.
        return filters == null
                || (filters.getColumns().length == 0
                && filters.getForeignColumns().length == 0)
                || Arrays.asList(filters.getForeignColumns())
                .contains(columnName);
    }

    /**
     * Holds the lazily-created single instance of this class.
     */
    private static final class InstanceHolder {

        /** The service type instance. */
        private static final IOfflineStockService INSTANCE =
                new DefaultOfflineStockService();
    }
}
