package za.co.zalbezo.dealeredit.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.command.sync.SyncActionType;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.converter.OfflineStockItemFromConverter;
import za.co.zalbezo.dealeredit.service.domain.offline.OfflineFilters;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;

/**
 * Sync related utilities.
 *
 */
public final class SyncUtil {

    /**
     * The service instance is fetched once, when the class is loaded.
     */
    private static final IOfflineStockService OFFLINE_STOCK_SERVICE = DefaultOfflineStockService.getInstance();

    private SyncUtil() {
        // util
    }

    /**
     * Gets the number of cores.
     *
     * @return the number of cores
     */
    public static int getNumCores() {

        int numCores;

        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by one or more digits
                return Pattern.matches("cpu[0-9]+", pathname.getName());
            }
        }

        // A missing or unreadable directory makes listFiles return null. The length access then
        // throws and the catch branch supplies the count.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            numCores = files.length;
        } catch (Exception e) {
            // By default return 1
            numCores = Math.min(1, Runtime.getRuntime().availableProcessors());
        }

        return numCores;
    }

    /**
     * Change the folder for the photos.
     *
     * @param mediaReferences that point to the photo files
     * @param oldFolder       old folder
     * @param newFolder       new folder
     */
    public static void updatePhotoFolder(final List<MediaReference> mediaReferences,
                                         final File oldFolder,
                                         final File newFolder) {
        // Comparing absolute paths keeps the old folder from being deleted when it is also the
        // target, which would remove the photos just copied into it.
        if (!oldFolder.getAbsolutePath().equals(newFolder.getAbsolutePath())) {
            PhotoUtil.renameAndCopyPhotosToFolder(oldFolder, newFolder, mediaReferences);
            // The old folder is deleted only after the copy, so the photos exist in at least one
            // place throughout.
            PhotoUtil.deleteImageFolder(oldFolder);
        }
    }

    /**
     * Update the media references (if needed).
     *
     * @param newPhotoFolder  new photo folder
     * @param mediaReferences (to update)
     * @return media references
     */
    public static List<MediaReference> updateMediaReferences(final String newPhotoFolder,
                                                             final List<MediaReference> mediaReferences) {

        final List<MediaReference> updatedMediaReferences = new ArrayList<>();

        for (final MediaReference mediaReference : mediaReferences) {

            final String originalFilePath = mediaReference.getFilePath();
            // With no separator in the path, lastIndexOf gives -1 and the whole path becomes the
            // file name.
            String newFileName = originalFilePath.substring(originalFilePath.lastIndexOf(File.separator) + 1);

            // Everything up to and including the last underscore is kept and the rest is replaced
            // by the reference id. For example, "photo_5.jpg" with id "99" becomes "photo_99.jpg".
            // With no underscore or a null id, the original name is kept and only the folder
            // changes.
            final int index = newFileName.lastIndexOf("_");
            if (mediaReference.getId() != null && index > -1) {
                newFileName = newFileName.substring(0, index + 1) + mediaReference.getId() + ".jpg";
            }

            final String newFilePath = newPhotoFolder + File.separator + newFileName;
            final MediaReference updatedMediaReference = new MediaReference(
                    mediaReference.getId(), mediaReference.getUri(), newFilePath);

            updatedMediaReferences.add(updatedMediaReference);
        }

        return updatedMediaReferences;
    }

    /**
     * Convert stock items into map (where key = id).
     *
     * @param stockItems to convert
     * @return map of stock items
     */
    public static Map<String, StockItem> getOnlineStockItems(final List<StockItem> stockItems) {
        // Insertion order follows the input list. A repeated id keeps the last item. Only the id
        // and updated date are copied.
        final Map<String, StockItem> map = new LinkedHashMap<>();
        if (stockItems != null) {
            for (StockItem stockItem : stockItems) {
                final StockItem simpleStockItem = StockItem.builder()
                        .withId(stockItem.getId())
                        .withUpdatedDate(stockItem.getUpdatedDate())
                        .build();
                map.put(simpleStockItem.getId(), simpleStockItem);
            }
        }
        return map;
    }

    /**
     * Get offline stock item primary keys to be uploaded.
     *
     * @param offlineItems      offline items
     * @param onlineItems       online items
     * @param canUploadPrivates can upload private items or not
     * @return primary keys
     */
    public static List<Long> getStockItemPrimaryKeysToUpload(final Map<Long, StockItem> offlineItems,
                                                             final Map<String, StockItem> onlineItems,
                                                             final boolean canUploadPrivates) {
        final List<Long> primaryKeysToUpload = new ArrayList<>();
        // When private uploads are not allowed, nothing is uploaded and the list is empty.
        if (canUploadPrivates && offlineItems != null && onlineItems != null) {
            for (StockItem offlineStockItem : offlineItems.values()) {
                final StockItem onlineStockItem = onlineItems.get(offlineStockItem.getId());
                // NEW items are always uploaded. MODIFIED items are uploaded only when their local
                // date is strictly later than the online one. A missing online item or a null date
                // leaves a MODIFIED item out.
                if (offlineStockItem.getStatus() == StockItemStatus.NEW
                        || (offlineStockItem.getStatus() == StockItemStatus.MODIFIED
                        && isFirstStockItemUpdatedLater(offlineStockItem, onlineStockItem))) {
                    primaryKeysToUpload.add(offlineStockItem.getLocalPrimaryKey());
                }
            }
        }
        return primaryKeysToUpload;
    }

    /**
     * Get online stock item ids to be downloaded.
     *
     * @param offlineItems     offline items
     * @param onlineItems      online items
     * @param canUpdateOffline can update offline storage or not
     * @return ids
     */
    public static Map<String, Long> getStockItemIdsToDownload(final Map<Long, StockItem> offlineItems,
                                                              final Map<String, StockItem> onlineItems,
                                                              final boolean canUpdateOffline) {
        final Map<String, Long> idsToDownload = new HashMap<>();
        if (offlineItems != null && onlineItems != null) {
            for (StockItem onlineStockItem : onlineItems.values()) {
                StockItem existingStockItem = null;
                // This is a linear search of all offline items for each online item. The cost is
                // proportional to online count times offline count.
                for (StockItem offlineStockItem : offlineItems.values()) {
                    if (onlineStockItem.getId().equals(offlineStockItem.getId())) {
                        existingStockItem = offlineStockItem;
                        break;
                    }
                }
                // A null local key in the result means there is no local row, so the item is
                // inserted rather than overwritten. Local DELETED items are never overwritten.
                // Without canUpdateOffline, only SYNCED rows are replaced.
                if (existingStockItem == null ||
                        (isFirstStockItemUpdatedLater(onlineStockItem, existingStockItem)
                                && existingStockItem.getStatus() != StockItemStatus.DELETED
                                && (canUpdateOffline || existingStockItem.getStatus() == StockItemStatus.SYNCED))) {
                    idsToDownload.put(onlineStockItem.getId(),
                            existingStockItem != null ? existingStockItem.getLocalPrimaryKey() : null);
                }
            }
        }
        return idsToDownload;
    }

    /**
     * Get stock item ids to delete (online).
     *
     * @param offlineItems      offline items
     * @param onlineItems       online items
     * @param canUploadPrivates can upload private items or not
     * @return ids
     */
    public static Map<Long, String> getStockItemIdsToDeleteOnline(final Map<Long, StockItem> offlineItems,
                                                                  final Map<String, StockItem> onlineItems,
                                                                  final boolean canUploadPrivates) {
        final Map<Long, String> idsToDelete = new HashMap<>();
        // Only locally deleted items that still exist online are deleted online. Keys are local
        // primary keys and values are online ids.
        if (canUploadPrivates && offlineItems != null && onlineItems != null) {
            for (StockItem offlineStockItem : offlineItems.values()) {
                if (offlineStockItem.getStatus() == StockItemStatus.DELETED
                        && onlineItems.containsKey(offlineStockItem.getId())) {
                    idsToDelete.put(offlineStockItem.getLocalPrimaryKey(), offlineStockItem.getId());
                }
            }
        }
        return idsToDelete;
    }

    /**
     * Get stock item primary keys to delete (offline).
     *
     * @param offlineItems     offline items
     * @param onlineItems      online items
     * @param canUpdateOffline can update offline storage or not
     * @return primary keys
     */
    public static List<Long> getStockItemIdsToDeleteOffline(final Map<Long, StockItem> offlineItems,
                                                            final Map<String, StockItem> onlineItems,
                                                            final boolean canUpdateOffline) {
        final List<Long> keysToDelete = new ArrayList<>();
        if (offlineItems != null && onlineItems != null) {
            for (Map.Entry<Long, StockItem> offlineStockItemEntry : offlineItems.entrySet()) {
                final Long pk = offlineStockItemEntry.getKey();
                final StockItem offlineStockItem = offlineStockItemEntry.getValue();
                // NEW items are never deleted locally because they have not been uploaded, so
                // their absence online is expected. DELETED items that are already gone online are
                // included, which drops the local record.
                if (offlineStockItem.getStatus() != StockItemStatus.NEW
                        && !onlineItems.containsKey(offlineStockItem.getId())
                        && (canUpdateOffline || offlineStockItem.getStatus() == StockItemStatus.SYNCED)) {
                    keysToDelete.add(pk);
                }
            }
        }
        return keysToDelete;
    }

    /**
     * Get stock item primary keys which will not change offline.
     *
     * @param offlineItems        offline items
     * @param pksToUpload         keys to upload
     * @param idsToDownload       ids to download
     * @param idsToDeleteOnline   ids to delete (online)
     * @param idsOrKeysToDelOnOff primary keys to delete offline
     * @return primary keys
     */
    public static List<Long> getStockItemIdsUnchanged(final Map<Long, StockItem> offlineItems,
                                                      final List<Long> pksToUpload,
                                                      final Map<String, Long> idsToDownload,
                                                      final Map<Long, String> idsToDeleteOnline,
                                                      final List<Long> idsOrKeysToDelOnOff) {
        // note - make sure that no duplicates occur (linked hash set)
        final Set<Long> primaryKeys = new LinkedHashSet<>();
        if (offlineItems != null && pksToUpload != null && idsToDownload != null
                && idsToDeleteOnline != null && idsOrKeysToDelOnOff != null) {
            for (StockItem offlineStockItem : offlineItems.values()) {
                final Long pk = offlineStockItem.getLocalPrimaryKey();
                final String id = offlineStockItem.getId();
                // The result excludes every key already handled by the upload, download or delete
                // sets. Online deletes are matched by id against the map values. List contains is
                // a linear scan.
                if (!pksToUpload.contains(pk)
                        && !idsToDownload.containsKey(id)
                        && !idsToDeleteOnline.values().contains(id)
                        && !idsOrKeysToDelOnOff.contains(pk)) {
                    primaryKeys.add(pk);
                }
            }
        }
        return new ArrayList<>(primaryKeys);
    }

    /**
     * Update photo folder after uploading new stock item online.
     *
     * @param offlineStockItemPrimaryKey offline stock item primary key
     * @param newStockItemId             new online stock item id
     * @param mediaReferences            image paths
     * @return updated media references
     */
    public static List<MediaReference> updatePhotoFolderAfterStockUpload(final Long offlineStockItemPrimaryKey,
                                                                         final String newStockItemId,
                                                                         final List<MediaReference> mediaReferences) {
        // When any argument is null or the list is empty, the input list is returned as is and no
        // files move.
        List<MediaReference> updatedMediaReferences = mediaReferences;
        if (offlineStockItemPrimaryKey != null && newStockItemId != null
                && mediaReferences != null && !mediaReferences.isEmpty()) {
            final File oldFolder = PhotoUtil.getOfflineStockItemFolder(offlineStockItemPrimaryKey);
            final File newFolder = PhotoUtil.getFinalStockItemFolder(newStockItemId);

            // Files are moved before the references are rebuilt, because the new paths are derived
            // from the new folder.
            updatePhotoFolder(mediaReferences, oldFolder, newFolder);

            updatedMediaReferences = updateMediaReferences(newFolder.getAbsolutePath(), mediaReferences);
        }
        return updatedMediaReferences;
    }

    /**
     * Update photo folder after downloading existing stock item online.
     *
     * @param stockItemId     stock item id
     * @param mediaReferences image paths
     */
    public static void updatePhotoFolderAfterStockDownload(final String stockItemId,
                                                           final List<MediaReference> mediaReferences) {
        if (stockItemId != null && mediaReferences != null && !mediaReferences.isEmpty()) {
            PhotoUtil.handlePhotosSequenceAtFolder(stockItemId, mediaReferences);

            // delete images that are no longer referenced by the stock item
            final List<String> folderPathToRemove = new ArrayList<>();
            final File folder = PhotoUtil.getFinalStockItemFolder(stockItemId);
            final List<GalleryPhoto> photos = PhotoUtil.getPhotosFromFolder(folder.getAbsolutePath());
            if (!photos.isEmpty()) {
                for (final GalleryPhoto photo : photos) {
                    boolean imageReferenceExists = false;
                    for (final MediaReference mediaReference : mediaReferences) {
                        // A photo is kept if its file is named after a reference id, with or
                        // without a sequence prefix.
                        if (PhotoUtil.isPhotoOfReference(new File(photo.getPhotoFilePath()), mediaReference.getId())) {
                            imageReferenceExists = true;
                            break;
                        }
                    }
                    if (!imageReferenceExists) {
                        folderPathToRemove.add(photo.getPhotoFilePath());
                    }
                }

                for (final String pathToRemove : folderPathToRemove) {
                    final File dirToDelete = new File(pathToRemove);
                    PhotoUtil.deleteFolderAndContent(dirToDelete);
                }
            }
        }
    }

    /**
     * Get offline stock items.
     *
     * @return map of stock items
     * @throws LocalDatabaseException occurred during local database query
     */
    public static Map<Long, StockItem> getAllOfflineStockItems() throws LocalDatabaseException {
        final Map<Long, StockItem> stockItems = new HashMap<>();
        final OfflineFilters.Builder filtersBuilder = new OfflineFilters.Builder();
        // Only these four columns are loaded, so the built items carry just the key, id, status
        // and updated date.
        filtersBuilder.addColumns("id", "stock_item_id", "status", "updated_date");
        final List<StockItemRecord> stockItemRecords = OFFLINE_STOCK_SERVICE.getStockItemsByFilters(filtersBuilder.build());
        for (StockItemRecord stockItemConverterRecord : stockItemRecords) {
            final StockItem stockItem = new StockItem.Builder()
                    .withLocalPrimaryKey(stockItemConverterRecord.getStockItem().getId())
                    .withId(stockItemConverterRecord.getStockItem().getStockItemId())
                    .withStatus(stockItemConverterRecord.getStockItem().getStatus())
                    .withUpdatedDate(stockItemConverterRecord.getStockItem().getUpdatedDate())
                    .build();
            // Items are keyed by local primary key, so several rows sharing an online id stay
            // separate.
            stockItems.put(stockItem.getLocalPrimaryKey(), stockItem);
        }
        return stockItems;
    }

    /**
     * Get stock items to download from offline storage.
     *
     * @param idsToDownload to get stock items for
     * @return map of stock items
     * @throws LocalDatabaseException occurred during local database query
     */
    public static Map<String, StockItem> getOfflineStockItemsToDownload(final Map<String, Long> idsToDownload)
            throws LocalDatabaseException {
        final Map<String, StockItem> stockItems = new HashMap<>();
        final Set<Long> primaryKeys = new HashSet<>();
        // Null keys mark items with no local row and are left out of the database query.
        for (final Long localPrimaryKey : idsToDownload.values()) {
            if (localPrimaryKey != null) {
                primaryKeys.add(localPrimaryKey);
            }
        }
        final Map<Long, StockItem> stockItemsMap = getOfflineStockItemsByPrimaryKeys(primaryKeys);
        // Every id to download gets an entry. It maps to null when it has no local key or the key
        // returned no row.
        for (Map.Entry<String, Long> entry : idsToDownload.entrySet()) {
            final String id = entry.getKey();
            final Long primaryKey = entry.getValue();
            final StockItem stockItem = primaryKey != null ? stockItemsMap.get(primaryKey) : null;
            stockItems.put(id, stockItem);
        }
        return stockItems;
    }

    /**
     * Get offline stock items by primary keys.
     *
     * @param primaryKeys to get stock items for
     * @return map of stock items
     * @throws LocalDatabaseException occurred during local database query
     */
    public static Map<Long, StockItem> getOfflineStockItemsByPrimaryKeys(final Collection<Long> primaryKeys)
            throws LocalDatabaseException {
        final Map<Long, StockItem> stockItems = new HashMap<>();
        final OfflineFilters.Builder filtersBuilder = new OfflineFilters.Builder()
                .addInFilter("id", primaryKeys);
        final List<StockItemRecord> stockItemRecords = OFFLINE_STOCK_SERVICE.getStockItemsByFilters(filtersBuilder.build());
        final List<StockItem> stockItemsFromDb = OfflineStockItemFromConverter.getInstance().convertStockItems(stockItemRecords);
        for (StockItem stockItem : stockItemsFromDb) {
            stockItems.put(stockItem.getLocalPrimaryKey(), stockItem);
        }
        return stockItems;
    }

    /**
     * Send result notifications to listeners (as the task is completed).
     *
     * @param syncActionType result notifications
     * @param obj            optional object to send
     */
    public static void sendNotification(final SyncActionType syncActionType, final Serializable obj) {
        final Intent intent = new Intent(syncActionType.getActionName());
        // The extra is added only when the action defines a parameter name and an object is given.
        // Otherwise the broadcast carries just the action.
        if (syncActionType.getParamName() != null && obj != null) {
            intent.putExtra(syncActionType.getParamName(), obj);
        }
        // This is a local broadcast, so only receivers inside this app get it.
        LocalBroadcastManager.getInstance(DealerEditApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Show message.
     *
     * @param activity  to show message
     * @param stringRes message string resource
     */
    public static void showMessage(final Activity activity, final int stringRes) {
        Toast.makeText(activity, stringRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when either item or either date is null, and also when the dates are equal.
     */
    private static boolean isFirstStockItemUpdatedLater(final StockItem itemOne, final StockItem itemTwo) {
        return itemOne != null && itemTwo != null
                && itemOne.getUpdatedDate() != null
                && itemTwo.getUpdatedDate() != null
                && itemOne.getUpdatedDate().after(itemTwo.getUpdatedDate());
    }
}
