/*
 * Robolectric tests of syncing stock between the app and the server, each run as a newly logged-in
 * dealer. The first covers download on resume, with photos, and the removal of items the server
 * dropped. The second covers the upload of locally changed and new items once the user agrees. The
 * third checks that DownloadStockItemsCommand still reports completion for an item the server no
 * longer has.
 */
package za.co.zalbezo.dealeredit.command.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.activeandroid.query.Update;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.StockAppTest;
import za.co.zalbezo.dealeredit.command.listener.DownloadStockItemsListener;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ChannelType;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

public class SyncJobTest extends StockAppTest {

    @Test
    public void syncDownloadsServerItemsWithImagesAndDropsTheOnesTheServerNoLongerHas() throws Exception {
        // Dexter keeps the instance of the first application in this JVM; this one gets its own.
        Field dexterInstance = Dexter.class.getDeclaredField("instance");
        // The field is private, so it must be made accessible before it can be cleared.
        dexterInstance.setAccessible(true);
        dexterInstance.set(null, null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        // The storage permission is not granted beforehand, so the sync on resume has to go
        // through Dexter's prompt.
        ListStockItemsActivity list = loginAsNewDealer();
        // Put after login, with one photo, so the first sync downloads both the item and the
        // image.
        String removed = putServerItem("Truck", "Isuzu|N-Series|NPR 400|Dropside|2019|250000", true);

        // The sync on resume asks for the storage permission through Dexter; the user allows it.
        DexterActivity permissionRequest = followTo(list, DexterActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request code Dexter asked with is reused so the result matches its pending request.
        permissionRequest.onRequestPermissionsResult(shadowOf(permissionRequest).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // A counter of 1 of 1 shows the first sync stored the server item.
        waitUntil("the first sync", () -> header(list).equals("1 of 1 stock items"));
        // One file: the downloaded photo in the item's final folder.
        assertEquals(1, PhotoUtil.getFinalStockItemFolder(removed).listFiles().length);

        server.removeStockItem(removed);
        putServerItem("Van", "Toyota|Hilux|2.8 GD-6 Legend|Pickup|2017|199000", false);
        // Pausing then resuming runs the sync on resume again. The permission is granted now, so
        // no prompt comes up.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitForSync();

        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.list_stock_items_swipe_refresh)).isRefreshing());
        // The removed item is gone and the new one shows as make, model and variant.
        assertEquals(Collections.singletonList("Toyota Hilux 2.8 GD-6 Legend"), titles(list));
        assertEquals("1 of 1 stock items", header(list));
    }

    @Test
    public void localChangesAreUploadedWithTheirPhotosOnceTheUserAgrees() throws Exception {
        grantStoragePermission();
        ListStockItemsActivity list = loginAsNewDealer();
        // The login's own sync must finish first, so the item added next is fetched by the
        // explicit refresh.
        waitForSync();
        String changed = putServerItem("Truck", "Isuzu|N-Series|NPR 400|Dropside|2019|250000", false);
        pullToRefresh(list);
        waitForSync();

        // As the editor leaves them when saving offline: a changed item and a new one with a photo.
        new Update(za.co.zalbezo.dealeredit.service.domain.offline.StockItem.class)
                .set("status = ?, registration_year = ?, updated_date = ?", StockItemStatus.MODIFIED.name(), 2020,
                        System.currentTimeMillis() + 1000)
                .where("stock_item_id = ?", changed).execute();
        // The changed row's updated date is set one second ahead; this adds a new unsynced item
        // with a photo.
        saveNewItemWithPhoto();

        // With unsynced local items, the refresh asks first; agreeToSync answers yes.
        pullToRefresh(list);
        agreeToSync();
        waitForSync();

        // Server values come back as lists; a regYear of 2020 shows the local change was uploaded.
        assertEquals(Collections.singletonList("2020"), server.getStockItemValues(changed, "regYear"));
        List<String> ids = new ArrayList<>(server.getStockItemIds(dealerId()));
        // With the changed item removed, the only id left is the uploaded new item.
        ids.remove(changed);
        assertEquals(Collections.singletonList("Toyota"), server.getStockItemValues(ids.get(0), "make"));
        assertEquals(1, server.getStockItemValues(ids.get(0), "mediaReferences").size());
        // After upload, the photo sits in the folder of the item's server id.
        assertEquals(1, PhotoUtil.getFinalStockItemFolder(ids.get(0)).listFiles().length);
        assertFalse(DefaultOfflineStockService.getInstance().hasNotSyncedStockItems());
        assertEquals("2 of 2 stock items", header(list));
        // A sync that uploads successfully ends with this toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sync_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadingAnItemTheServerNoLongerHasStillFinishes() {
        grantStoragePermission();
        loginAsNewDealer();
        waitForSync();
        String removed = putServerItem("Truck", "Isuzu|N-Series|NPR 400|Dropside|2019|250000", false);
        // Created and then removed, so the command asks the server for an id it no longer has.
        server.removeStockItem(removed);

        AtomicBoolean finished = new AtomicBoolean();
        // Only completion matters here. If onDownloadAllStockItemsSuccess never runs, the wait
        // below times out after 60 s and the test fails.
        new DownloadStockItemsCommand(new DownloadStockItemsListener() {
            @Override
            public void onDownloadStockItemSuccess(StockItem stockItem) {
            }

            @Override
            public void onDownloadAllStockItemsSuccess() {
                finished.set(true);
            }

            @Override
            public void onDownloadStockItemsFailure() {
            }
        }, Collections.singletonMap(removed, StockItem.builder().build())).execute();

        waitUntil("the download to finish", finished::get);
    }

    /** Saves a new item as the editor does: once for the local key, then with the photo in its folder. */
    private static void saveNewItemWithPhoto() throws Exception {
        // The built item carries no local key until it is first saved.
        StockItem item = StockItem.builder().withChannel(ChannelType.VAN).withCategoryGroup(CategoryGroupType.LCV)
                .withMake("Toyota").withModel("Hilux").withVariant("2.8 GD-6 Legend").withCategory("Pickup")
                .withRegistrationYear(2021).withUsed(true).withSoldStatus(StockItemStatus.NEW.name())
                .withStatus(StockItemStatus.NEW).withCreatedDate(new Date()).withUpdatedDate(new Date())
                .withAdvert(Advert.builder().withPrice(310000.0).withDestinationZalbezo(true).build())
                .withMediaReferences(new ArrayList<MediaReference>()).build();
        IOfflineStockService offlineStore = DefaultOfflineStockService.getInstance();
        // The first save returns the local key, and the offline photo folder is named by that key,
        // so it must come before the folder is made.
        item.setLocalPrimaryKey(offlineStore.saveStockItem(item));
        File folder = PhotoUtil.getOfflineStockItemFolder(item.getLocalPrimaryKey());
        folder.mkdirs();
        File photo = new File(folder, "1_IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // Only the third constructor argument, the photo's absolute path, is set.
        item.setMediaReferences(Collections.singletonList(new MediaReference(null, null, photo.getAbsolutePath())));
        // The second save stores the photo reference with the item.
        offlineStore.saveStockItem(item);
    }
}
