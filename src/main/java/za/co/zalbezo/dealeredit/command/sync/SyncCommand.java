/*
 * Runs a two-way stock synchronisation as a chain of stages, each started from the previous
 * stage's callback: narrowed online download, classification of offline against online items,
 * upload, full download, online deletion, offline deletion, then syncFinished. Classification
 * results and syncError live on the instance between stages, and startSync clears them. After the
 * first stage, a failed stage records syncError and the chain continues, so a later failure
 * replaces an earlier one; a failed narrowed download ends the run at once. Per-item
 * post-processing runs in background tasks counted by postProcessingStockItemCount, which
 * syncFinished waits on before making items displayable again.
 */
package za.co.zalbezo.dealeredit.command.sync;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.BaseCancellableCommand;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.listener.DeleteStockItemsListener;
import za.co.zalbezo.dealeredit.command.listener.DownloadStockItemsListener;
import za.co.zalbezo.dealeredit.command.listener.DownloadStockItemsNarrowedListener;
import za.co.zalbezo.dealeredit.command.listener.UploadStockItemsListener;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.activity.BaseActivity;
import za.co.zalbezo.dealeredit.ui.listener.impl.PermissionHandlerListener;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.SyncUtil;

public final class SyncCommand extends BaseCancellableCommand
		implements DownloadStockItemsNarrowedListener, UploadStockItemsListener,
		DownloadStockItemsListener, DeleteStockItemsListener {

	private static final String TAG = SyncCommand.class.getSimpleName();

	/**
	 * Poll interval used by syncFinished while it waits for post-processing tasks to finish.
	 */
	private static final int THREAD_SLEEP_TIME_IN_MILLIS = 100;

	private static final IOfflineStockService OFFLINE_STOCK_SERVICE = DefaultOfflineStockService.getInstance();

	private final DealerEditApplication.AppState appState = DealerEditApplication.getAppState();

	/**
	 * Number of post-processing tasks still running; every increment is matched by a decrement in
	 * a finally block, so the count returns to zero even when a task throws.
	 */
	private final AtomicInteger postProcessingStockItemCount = new AtomicInteger();

	private final Activity activity;
	/**
	 * Passed unchanged to each SyncUtil classification call in
	 * onDownloadAllStockItemsNarrowedSuccess.
	 */
	private final boolean syncApproved;

	/**
	 * These five collections are filled once per run by the classification step and then read by
	 * the stage that uses them. The online-delete map is keyed by Long with String values,
	 * matching the primary key and stock item id parameters of onDeleteStockItemSuccess.
	 */
	private final Map<String, Long> stockItemIdsToDownload = new HashMap<>();
	private final List<Long> stockItemPrimaryKeysToUpload = new ArrayList<>();
	private final Map<Long, String> stockItemIdsToDeleteOnline = new HashMap<>();
	private final List<Long> stockItemPrimaryKeysToDeleteOffline = new ArrayList<>();
	private final List<Long> stockItemPrimaryKeysUnchanged = new ArrayList<>();
	/**
	 * Insertion-ordered maps of the online items by stock item id and of the offline items by
	 * primary key; together they are the input to every classification call.
	 */
	private final Map<String, StockItem> onlineStockItemsByStockItemId = new LinkedHashMap<>();
	private final Map<Long, StockItem> offlineStockItemsByPrimaryKey = new LinkedHashMap<>();

	/**
	 * Null means no failure so far. It is set by whichever stage or post-processing task fails
	 * last and is read in syncFinished.
	 */
	private SyncErrorType syncError;

	public SyncCommand(final BaseActivity activity, final boolean syncApproved) {
		this.activity = activity;
		this.syncApproved = syncApproved;
	}

	@Override
	public void execute() {
		// The sync starts only once write-external-storage permission is granted, either already
		// or through the Dexter request below.
		boolean hasWriteToStoragePermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (hasWriteToStoragePermission) {
			startSync();
		} else if (!Dexter.isRequestOngoing()) {
			Dexter.checkPermission(new PermissionHandlerListener(activity) {
				@Override
				public void onPermissionGranted(PermissionGrantedResponse response) {
					super.onPermissionGranted(response);
					// startSync is reached only from the granted callback.
					startSync();
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	private void startSync() {
		try {
			// The ongoing flag is set and SYNC_STARTED is sent first. The catch below ends with
			// syncFinished, which clears the flag and sends SYNC_FINISHED.
			syncStarted();

			// State from any earlier run on this instance is cleared, so classification starts
			// from empty collections and no stale error.
			postProcessingStockItemCount.set(0);
			syncError = null;
			stockItemIdsToDownload.clear();
			stockItemPrimaryKeysToUpload.clear();
			stockItemIdsToDeleteOnline.clear();
			stockItemPrimaryKeysToDeleteOffline.clear();
			stockItemPrimaryKeysUnchanged.clear();
			onlineStockItemsByStockItemId.clear();
			offlineStockItemsByPrimaryKey.clear();

			// Hides stock items while the sync runs. Null is passed here, as in the call made
			// later when every offline item is unchanged, and syncFinished makes items displayable
			// again with null.
			OFFLINE_STOCK_SERVICE.updateStockItemDisplayable(null, false);
			downloadStockItemsNarrowed();
		} catch(Throwable t) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
			syncError = SyncErrorType.GENERAL_FAILED;
			syncFinished();
		}
	}

	private void syncStarted() {
		LogUtil.i(TAG, "Synchronization started...");
		appState.setOngoingSync(true);
		SyncUtil.sendNotification(SyncActionType.SYNC_STARTED, null);
	}

	private void syncFinished() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Wait until all pending post-processing tasks are done
					while (postProcessingStockItemCount.get() > 0) {
						try {
							Thread.sleep(THREAD_SLEEP_TIME_IN_MILLIS);
						} catch (InterruptedException e) {
							// An interrupt stops the wait early, and items are then made
							// displayable even if tasks are still running.
							break;
						}
					}

					OFFLINE_STOCK_SERVICE.updateStockItemDisplayable(null, true);
				} catch(Throwable t) {
					LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
					syncError = SyncErrorType.GENERAL_FAILED;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				appState.setOngoingSync(false);
				// SYNC_FINISHED carries the recorded error, or null when no stage failed.
				SyncUtil.sendNotification(SyncActionType.SYNC_FINISHED, syncError);

				// The success message appears only when something was queued for upload; a run
				// that only downloaded or deleted items finishes with no message.
				if (syncError != null) {
					SyncUtil.showMessage(activity, syncError.getMessageResourceId());
				} else if (!stockItemPrimaryKeysToUpload.isEmpty()) {
					SyncUtil.showMessage(activity, R.string.sync_successful);
				}
				LogUtil.i(TAG, "Synchronization finished.");
			}
		}.execute();
	}

	private void downloadStockItemsNarrowed() {
		// The narrowed download reports back to this instance through
		// onDownloadAllStockItemsNarrowedSuccess or onDownloadStockItemsNarrowedFailure. Every
		// command in the chain is registered under the activity's simple class name.
		try {
			// NOTE: Command is cancellable.
			CommandManager.getInstance().executeCancellableCommand(
					activity.getClass().getSimpleName(),
					new DownloadStockItemsNarrowedCommand(this));
		} catch(Throwable t) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
			onDownloadStockItemsNarrowedFailure();
		}
	}

	@Override
	public void onDownloadAllStockItemsNarrowedSuccess(final List<StockItem> stockItemsNarrowed) {

		LogUtil.i(TAG, stockItemsNarrowed.size() + " narrowed stock items returned.");

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean success = true;

				try {
					// Both maps are filled before any classification, and every SyncUtil call
					// below reads these same two maps.
					onlineStockItemsByStockItemId.putAll(SyncUtil.getOnlineStockItems(stockItemsNarrowed));
					offlineStockItemsByPrimaryKey.putAll(SyncUtil.getAllOfflineStockItems());

					stockItemPrimaryKeysToUpload.addAll(SyncUtil.getStockItemPrimaryKeysToUpload(
							offlineStockItemsByPrimaryKey,
							onlineStockItemsByStockItemId,
							syncApproved));
					stockItemIdsToDownload.putAll(SyncUtil.getStockItemIdsToDownload(
							offlineStockItemsByPrimaryKey,
							onlineStockItemsByStockItemId,
							syncApproved));
					stockItemIdsToDeleteOnline.putAll(SyncUtil.getStockItemIdsToDeleteOnline(
							offlineStockItemsByPrimaryKey,
							onlineStockItemsByStockItemId,
							syncApproved));
					stockItemPrimaryKeysToDeleteOffline.addAll(SyncUtil.getStockItemIdsToDeleteOffline(
							offlineStockItemsByPrimaryKey,
							onlineStockItemsByStockItemId,
							syncApproved));
					// Unchanged keys are derived from the offline items and the four collections
					// just filled, so this call must come last.
					stockItemPrimaryKeysUnchanged.addAll(SyncUtil.getStockItemIdsUnchanged(
							offlineStockItemsByPrimaryKey,
							stockItemPrimaryKeysToUpload,
							stockItemIdsToDownload,
							stockItemIdsToDeleteOnline,
							stockItemPrimaryKeysToDeleteOffline));

					LogUtil.i(TAG, stockItemPrimaryKeysUnchanged.size() + " stock items are unchanged.");

					// With 10 offline items all unchanged, one null call marks everything
					// displayable. With 3 of 10 unchanged, only those 3 keys are passed, and with
					// none unchanged no call is made. With no offline items at all, 0 equals 0 and
					// the null call is made.
					if (stockItemPrimaryKeysUnchanged.size() == offlineStockItemsByPrimaryKey.size()) {
						OFFLINE_STOCK_SERVICE.updateStockItemDisplayable(null, true);
					} else if (!stockItemPrimaryKeysUnchanged.isEmpty()) {
						OFFLINE_STOCK_SERVICE.updateStockItemDisplayable(stockItemPrimaryKeysUnchanged, true);
					}
				} catch(Throwable t) {
					LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
					success = false;
				}

				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// LOAD_STOCKS goes out only after classification succeeds, and then the upload
				// stage begins; on failure the run ends without uploading.
				if (result) {
					SyncUtil.sendNotification(SyncActionType.LOAD_STOCKS, null);
					uploadStockItems();
				} else {
					onDownloadStockItemsNarrowedFailure();
				}
			}
		}.execute();
	}

	@Override
	public void onDownloadStockItemsNarrowedFailure() {
		LogUtil.e(TAG, "Error occurred while downloading narrowed stock items!");
		syncError = SyncErrorType.GENERAL_FAILED;
		syncFinished();
	}

	private void uploadStockItems() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// With nothing to upload, the next stage is entered directly from this
					// background thread instead of through UploadStockItemsCommand.
					if (stockItemPrimaryKeysToUpload.isEmpty()) {
						onUploadAllStockItemsSuccess();
					} else {
						// Full offline records are loaded for the queued keys, and only the map's
						// values are handed to the upload command.
						final Map<Long, StockItem> stockItemsToProcess = SyncUtil
								.getOfflineStockItemsByPrimaryKeys(stockItemPrimaryKeysToUpload);

						// NOTE: Command is cancellable.
						CommandManager.getInstance().executeCancellableCommand(
								activity.getClass().getSimpleName(),
								new UploadStockItemsCommand(SyncCommand.this, stockItemsToProcess.values()));
					}
				} catch (Throwable t) {
					LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
					onUploadStockItemsFailure();
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void onUploadStockItemSuccess(final StockItem stockItem) {
		LogUtil.i(TAG, "Stock item uploaded (stock item id = '" + stockItem.getId() + "').");
		// The counter rises before the background task starts, so syncFinished cannot see zero
		// while this item is still pending.
		postProcessingStockItemCount.incrementAndGet();

		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				try {
					// The item's media references are replaced by what the photo-folder update
					// returns for its local primary key and id, and then the item is saved.
					stockItem.setMediaReferences(SyncUtil.updatePhotoFolderAfterStockUpload(
							stockItem.getLocalPrimaryKey(),
							stockItem.getId(),
							stockItem.getMediaReferences()));

					// The key returned by saveStockItem goes to onPostExecute. On an exception
					// null is returned, and no STOCK_SYNCED notification is sent.
					return OFFLINE_STOCK_SERVICE.saveStockItem(stockItem);
				} catch (Throwable t) {
					LogUtil.e(TAG, "Error occurred while postprocessing uploaded stock (stock item id = '"
							+ stockItem.getId() + "'):\n"
							+ ExceptionUtil.getDetailedExceptionDescription(t));
					syncError = SyncErrorType.UPLOAD_FAILED;
				} finally {
					postProcessingStockItemCount.decrementAndGet();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Long stockItemPrimaryKey) {
				if (stockItemPrimaryKey != null) {
					SyncUtil.sendNotification(SyncActionType.STOCK_SYNCED, stockItemPrimaryKey);
				}
			}
		}.execute();
	}

	@Override
	public void onUploadAllStockItemsSuccess() {
		try {
			LogUtil.i(TAG, stockItemPrimaryKeysToUpload.size() + " stock items uploaded.");
			downloadStockItems();
		} catch(Throwable t) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
			onUploadStockItemsFailure();
		}
	}

	@Override
	public void onUploadStockItemsFailure() {
		LogUtil.e(TAG, "Error occurred while uploading stock items!");
		syncError = SyncErrorType.UPLOAD_FAILED;
		// An upload failure is recorded, but the download stage still runs.
		downloadStockItems();
	}

	private void downloadStockItems() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// As with upload, an empty download map skips the command and calls the
					// success callback directly from this background thread.
					if (stockItemIdsToDownload.isEmpty()) {
						onDownloadAllStockItemsSuccess();
					} else {
						// The id map becomes a map of items keyed by String for the download
						// command.
						final Map<String, StockItem> stockItemsToProcess = SyncUtil
								.getOfflineStockItemsToDownload(stockItemIdsToDownload);

						// NOTE: Command is cancellable.
						CommandManager.getInstance().executeCancellableCommand(
								activity.getClass().getSimpleName(),
								new DownloadStockItemsCommand(SyncCommand.this, stockItemsToProcess));
					}
				} catch (Throwable t) {
					LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
					onDownloadStockItemsFailure();
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void onDownloadStockItemSuccess(final StockItem stockItem) {
		LogUtil.i(TAG, "Stock item downloaded (stock item id = '" + stockItem.getId() + "').");
		postProcessingStockItemCount.incrementAndGet();

		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				try {
					// Unlike the upload path, the media references are not replaced. The photo
					// folder is updated from the item's id and references, and the item is saved
					// as received.
					SyncUtil.updatePhotoFolderAfterStockDownload(
							stockItem.getId(),
							stockItem.getMediaReferences());

					return OFFLINE_STOCK_SERVICE.saveStockItem(stockItem);
				} catch (Throwable t) {
					LogUtil.e(TAG, "Error occurred while postprocessing downloaded stock (stock item id = '"
							+ stockItem.getId() + "'):\n"
							+ ExceptionUtil.getDetailedExceptionDescription(t));
					syncError = SyncErrorType.DOWNLOAD_FAILED;
				} finally {
					postProcessingStockItemCount.decrementAndGet();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Long stockItemPrimaryKey) {
				if (stockItemPrimaryKey != null) {
					SyncUtil.sendNotification(SyncActionType.STOCK_SYNCED, stockItemPrimaryKey);
				}
			}
		}.execute();
	}

	@Override
	public void onDownloadAllStockItemsSuccess() {
		try {
			LogUtil.i(TAG, stockItemIdsToDownload.size() + " stock items downloaded.");
			deleteStockItems();
		} catch(Throwable t) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
			onDownloadStockItemsFailure();
		}
	}

	@Override
	public void onDownloadStockItemsFailure() {
		LogUtil.e(TAG, "Error occurred while downloading stock items!");
		syncError = SyncErrorType.DOWNLOAD_FAILED;
		// A download failure is recorded, but the deletion stages still run.
		deleteStockItems();
	}

	private void deleteStockItems() {
		try {
			// An empty online-delete map goes straight to the success callback, which moves on to
			// offline deletion.
			if (stockItemIdsToDeleteOnline.isEmpty()) {
				onDeleteAllStockItemsSuccess();
			} else {
				// NOTE: Command is cancellable.
				CommandManager.getInstance().executeCancellableCommand(
						activity.getClass().getSimpleName(),
						new DeleteStockItemsCommand(this, stockItemIdsToDeleteOnline));
			}
		} catch (Throwable t) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
			onDeleteStockItemsFailure();
		}
	}

	@Override
	public void onDeleteStockItemSuccess(final Long stockItemPrimaryKey, final String stockItemId) {
		LogUtil.i(TAG, "Stock item deleted online (stock item id = '" + stockItemId + "').");
		// Each online deletion also removes the matching local record by primary key in its own
		// counted background task.
		postProcessingStockItemCount.incrementAndGet();

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					OFFLINE_STOCK_SERVICE.deleteStockItems(Collections.singletonList(stockItemPrimaryKey));
				} catch (Throwable t) {
					LogUtil.e(TAG, "Error occurred while postprocessing deleted stock (stock item id = '"
							+ stockItemId + "'):\n"
							+ ExceptionUtil.getDetailedExceptionDescription(t));
					syncError = SyncErrorType.DELETE_FAILED;
				} finally {
					postProcessingStockItemCount.decrementAndGet();
				}

				return null;
			}
		}.execute();
	}

	@Override
	public void onDeleteAllStockItemsSuccess() {
		try {
			LogUtil.i(TAG, stockItemIdsToDeleteOnline.size() + " stock items deleted online.");
			deleteStockItemsOffline();
		} catch(Throwable t) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
			onDeleteStockItemsFailure();
		}
	}

	@Override
	public void onDeleteStockItemsFailure() {
		LogUtil.e(TAG, "Error occurred while deleting stock items online!");
		syncError = SyncErrorType.DELETE_FAILED;
		// Offline deletion still runs after an online deletion failure.
		deleteStockItemsOffline();
	}

	private void deleteStockItemsOffline() {
		// When nothing is queued for offline deletion, the run finishes at once. Otherwise
		// syncFinished is called only after the deletion task completes.
		if (!stockItemPrimaryKeysToDeleteOffline.isEmpty()) {
			// The counter is raised by the number of keys and lowered by the same amount in
			// finally, so it nets to zero whether or not the delete throws.
			postProcessingStockItemCount.addAndGet(stockItemPrimaryKeysToDeleteOffline.size());

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						OFFLINE_STOCK_SERVICE.deleteStockItems(stockItemPrimaryKeysToDeleteOffline);
						LogUtil.i(TAG, stockItemPrimaryKeysToDeleteOffline.size() + " stock items deleted offline.");
					} catch (Throwable t) {
						LogUtil.e(TAG, "Error occurred while deleting stock items offline:\n"
								+ ExceptionUtil.getDetailedExceptionDescription(t));
						syncError = SyncErrorType.DELETE_FAILED;
					} finally {
						postProcessingStockItemCount.addAndGet(-stockItemPrimaryKeysToDeleteOffline.size());
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					syncFinished();
				}
			}.execute();
		} else {
			syncFinished();
		}
	}
}
