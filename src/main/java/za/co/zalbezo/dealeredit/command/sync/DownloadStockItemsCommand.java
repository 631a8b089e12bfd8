/*
 * Downloads a set of stock items from the server in pages of up to fifty ids, fetches the images
 * each returned item still lacks, and reports the items to the listener one by one. A
 * DownloadStockDataCommand fetches each page; its success queues the returned items, starts their
 * image downloads and requests the next page. Each image success forwards the item with renumbered
 * image paths. The locally held items passed to the constructor decide which images are skipped
 * and which files in an item's folder are kept.
 */
package za.co.zalbezo.dealeredit.command.sync;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import za.co.zalbezo.dealeredit.command.BaseCancellableCommand;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.listener.DownloadStockDataListener;
import za.co.zalbezo.dealeredit.command.listener.DownloadStockImagesListener;
import za.co.zalbezo.dealeredit.command.listener.DownloadStockItemsListener;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.domain.QueryFilter;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

/**
 * A helper class for downloading stock listings
 */
public class DownloadStockItemsCommand extends BaseCancellableCommand
        implements DownloadStockDataListener, DownloadStockImagesListener {

    private static final int GET_STOCK_ITEMS_LIMIT = 50;

    /**
     * Items supplied by the caller, keyed by id; their media references mark images already held
     * locally.
     */
    private final Map<String, StockItem> stockItemsToDownload = new HashMap<>();
    private final ConcurrentLinkedQueue<StockItem> stockItems = new ConcurrentLinkedQueue<>();
    /**
     * Ids in the key-set order of the constructor map; each page is a consecutive slice of this
     * list.
     */
    private final List<String> stockItemIdsToDownload = new ArrayList<>();

    private final DownloadStockItemsListener downloadStockItemsListener;

    private Integer getStockItemsFirstResult;
    /**
     * Counts items whose images are done. Completion is detected by comparing it with
     * expectedStockItemsCount.
     */
    private int downloadedStockItemsCount;
    /**
     * Starts at the number of supplied ids and is lowered by every id that the server does not
     * return.
     */
    private int expectedStockItemsCount;

    public DownloadStockItemsCommand(final DownloadStockItemsListener listener,
                                     final Map<String, StockItem> stockItems) {
        super();
        this.downloadStockItemsListener = listener;
        getStockItemsFirstResult = 0;
        // The map must not be null, because putAll and keySet are called on it directly.
        stockItemsToDownload.putAll(stockItems);
        stockItemIdsToDownload.addAll(stockItems.keySet());
        expectedStockItemsCount = stockItems.size();
    }

    @Override
    public synchronized void execute() {
        downloadOnlineFullStockItems();
    }

    @Override
    public void onDownloadAllStockImagesSuccess(StockItem stockItem) {
        // The next queued item is polled before this one is counted, so an item without images
        // recurses back into this method. Because the expected count includes ids from pages not
        // yet fetched, overall success waits for those pages too.
        downloadStockItemsListener.onDownloadStockItemSuccess(
                updateSequenceOfMediaReferences(stockItem));

        downloadStockImages();

        downloadedStockItemsCount++;
        if (downloadedStockItemsCount == expectedStockItemsCount) {
            downloadStockItemsListener.onDownloadAllStockItemsSuccess();
        }
    }

    private void downloadStockImages() {
        final StockItem stockItem = stockItems.poll();
        if (stockItem != null) {
            // An item without images is finished at once, and its folder is left untouched.
            if (stockItem.getMediaReferences().isEmpty()) {
                onDownloadAllStockImagesSuccess(stockItem);
            } else {
                cleanupImageFolder(stockItem.getId());

                final List<MediaReference> mediaReferencesToDownload =
                        getMediaReferencesToDownload(stockItem.getId(), stockItem.getMediaReferences());

                // The list is empty when every image is already held locally; that command then
                // reports success without downloading anything.
                new DownloadStockImagesCommand(stockItem, mediaReferencesToDownload, this).execute();
            }
        }
    }

    @Override
    public void onDownloadAllImagesFailure() {
        // The failed item is never added to downloadedStockItemsCount, and image downloads already
        // started for other items carry on.
        downloadStockItemsListener.onDownloadStockItemsFailure();
    }

    /**
     * Returns the same item with each reference rebuilt under its own id and uri, its path coming
     * from PhotoUtil.getPhotoFilePath with a zero-based position prefix. For example, the second
     * image with id abc is named 1_abc.
     */
    private StockItem updateSequenceOfMediaReferences(final StockItem stockItem) {
        final List<MediaReference> updatedMediaReferences = new ArrayList<>();
        for (int index = 0; index < stockItem.getMediaReferences().size(); index++) {
            final MediaReference mediaRef = stockItem.getMediaReferences().get(index);
            final MediaReference updatedMediaRef = new MediaReference(mediaRef.getId(),
                    mediaRef.getUri(), PhotoUtil.getPhotoFilePath(stockItem.getId(), index + "_" + mediaRef.getId()));
            updatedMediaReferences.add(updatedMediaRef);
        }
        stockItem.setMediaReferences(updatedMediaReferences);
        return stockItem;
    }

    private void downloadOnlineFullStockItems() {
        // Example with 120 ids: the pages cover indices 0 to 49, 50 to 99 and 100 to 119, and the
        // last page is cut at the list size.
        final Integer lastResult = Math.min(stockItemIdsToDownload.size(),
                getStockItemsFirstResult + GET_STOCK_ITEMS_LIMIT);
        final List<String> ids = stockItemIdsToDownload.subList(getStockItemsFirstResult, lastResult);

        final QueryFilter.Builder queryFilterBuilder = new QueryFilter.Builder()
                .withStockItemIds(ids)
                .withFirstResult(0)
                .withMaxResults(ids.size());
        final QueryFilter queryFilter = queryFilterBuilder.build();

        CommandManager.getInstance()
                .executeCancellableCommand(DownloadStockItemsCommand.class.getSimpleName(),
                        new DownloadStockDataCommand(this, queryFilter));
    }

    /**
     * Deletes files in the item's folder whose names match none of the locally held media ids.
     * With no local item for this id, the keep list is empty and every file in the folder is
     * deleted.
     */
    private void cleanupImageFolder(String stockId) {
        final File imageFolder = new File(PhotoUtil.PATH_DEALER_EDIT_GALLERY + stockId);
        if (imageFolder.exists()) {
            final List<MediaReference> mediaReferencesFromDownloaded = new ArrayList<>();
            final StockItem rawStockItem = this.stockItemsToDownload.get(stockId);

            if (rawStockItem != null) {
                mediaReferencesFromDownloaded.addAll(rawStockItem.getMediaReferences());
            }

            final File[] filesToBeDeleted =
                    imageFolder.listFiles(new DeletableFilenameFilter(mediaReferencesFromDownloaded));

            // listFiles returns null when the folder cannot be listed, and then nothing is
            // deleted; the result of each delete is ignored.
            if (filesToBeDeleted != null) {
                for (File fileToBeDeleted : filesToBeDeleted) {
                    fileToBeDeleted.delete();
                }
            }
        }
    }

    /**
     * Returns the server references whose ids are not among the local item's references; for
     * example, server a, b, c and local b give a and c. With no local item, or one holding no
     * images, all server references are returned.
     */
    private List<MediaReference> getMediaReferencesToDownload(
            final String stockItemId, final List<MediaReference> mediaReferences) {

        List<MediaReference> mediaReferencesToDownload = mediaReferences;

        final StockItem rawStockItem = this.stockItemsToDownload.get(stockItemId);

        if (rawStockItem != null && !rawStockItem.getMediaReferences().isEmpty()) {
            boolean canSkip;

            final List<MediaReference> mediaReferencesFromDownloaded = new ArrayList<>();
            final List<MediaReference> mediaReferencesFromUploaded = rawStockItem.getMediaReferences();

            for (final MediaReference uploadedMediaRef : mediaReferences) {
                canSkip = false;

                for (final MediaReference downloadedMediaRef : mediaReferencesFromUploaded) {
                    if (uploadedMediaRef.getId().equals(downloadedMediaRef.getId())) {
                        canSkip = true;
                        break;
                    }
                }

                if (!canSkip) {
                    mediaReferencesFromDownloaded.add(uploadedMediaRef);
                }
            }

            mediaReferencesToDownload = mediaReferencesFromDownloaded;
        }

        return mediaReferencesToDownload;
    }

    @Override
    public void onDownloadStockDataSuccess(List<StockItem> stockItems) {
        // Example: a page of 50 ids that returns 47 items lowers expectedStockItemsCount by 3 on
        // the next line.
        this.stockItems.addAll(stockItems);
        // Ids requested in this page but not returned by the server are no longer expected.
        expectedStockItemsCount -= Math.min(stockItemIdsToDownload.size(),
                getStockItemsFirstResult + GET_STOCK_ITEMS_LIMIT) - getStockItemsFirstResult - stockItems.size();
        // An empty page starts no image callbacks, so completion is checked here. For one id the
        // server does not return, the expected count drops to 0 and success is reported at once.
        if (stockItems.isEmpty() && downloadedStockItemsCount == expectedStockItemsCount) {
            downloadStockItemsListener.onDownloadAllStockItemsSuccess();
        }
        // Drains the queue, starting one image command for each item with images; items without
        // images finish synchronously inside this loop.
        while (!this.stockItems.isEmpty()) {
            downloadStockImages();
        }

        // The next page is requested only from this success path, so a failed page ends the
        // paging.
        getStockItemsFirstResult += GET_STOCK_ITEMS_LIMIT;
        if (getStockItemsFirstResult < stockItemIdsToDownload.size()) {
            downloadOnlineFullStockItems();
        }
    }

    @Override
    public void onDownloadStockDataFailure() {
        downloadStockItemsListener.onDownloadStockItemsFailure();
    }

    /**
     * The files this filter accepts are the ones that cleanupImageFolder deletes.
     */
    private final class DeletableFilenameFilter implements FilenameFilter {

        private final List<MediaReference> mediaReferencesFromOffline = new ArrayList<>();

        private DeletableFilenameFilter(final List<MediaReference> mediaReferencesFromOffline) {
            if (mediaReferencesFromOffline != null) {
                this.mediaReferencesFromOffline.addAll(mediaReferencesFromOffline);
            }
        }

        @Override
        public boolean accept(File dir, String filename) {
            for (final MediaReference mediaRef : mediaReferencesFromOffline) {
                // A file named after a known id, with or without a sequence prefix, is kept. Null
                // ids are ignored.
                if (mediaRef.getId() != null && PhotoUtil.isPhotoOfReference(new File(dir, filename), mediaRef.getId())) {
                    // Do not delete matched id file
                    return false;
                }
            }
            // Delete unmatched id file
            return true;
        }
    }
}
