/*
 * Builds eight local items covering each sync state, plus a server list. It then checks the four
 * SyncUtil sorting methods and the unchanged remainder twice: once for an approved sync and once
 * for an unapproved one.
 */
package za.co.zalbezo.dealeredit.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;

/** How a sync sorts the server's and the local items into uploads, downloads and deletes. */
public class SyncUtilDiffTest extends AppTest {

    /**
     * Only the order of these dates matters: EARLY is before LATE.
     */
    private static final Date EARLY = new Date(1000000L);
    private static final Date LATE = new Date(2000000L);

    /**
     * Kept in insertion order, keys 1 to 8, which is the order the expected key lists are written
     * in.
     */
    private final Map<Long, StockItem> local = new LinkedHashMap<>();

    @Test
    public void everyItemGetsTheActionItsStateAsksForAndOnlyAnApprovedSyncTouchesLocalChanges() {
        local(1, "S-1", StockItemStatus.SYNCED, EARLY);   // the same on both sides
        local(2, "S-2", StockItemStatus.SYNCED, EARLY);   // newer on the server
        local(3, "S-3", StockItemStatus.MODIFIED, LATE);  // changed here after the server's copy
        local(4, "S-4", StockItemStatus.MODIFIED, EARLY); // changed here, but newer on the server
        local(5, null, StockItemStatus.NEW, LATE);        // made here
        local(6, "S-6", StockItemStatus.DELETED, EARLY);  // deleted here, newer on the server
        local(7, "S-7", StockItemStatus.SYNCED, EARLY);   // gone from the server
        local(8, "S-8", StockItemStatus.MODIFIED, LATE);  // changed here, gone from the server
        // S-9 exists only on the server. Items 5, 7 and 8 have no server copy.
        Map<String, StockItem> server = SyncUtil.getOnlineStockItems(Arrays.asList(server("S-1", EARLY),
                server("S-2", LATE), server("S-3", EARLY), server("S-4", LATE), server("S-6", LATE), server("S-9", EARLY)));

        // Approved: 3 (newer here) and 5 (new) upload. S-2 and S-4 download onto keys 2 and 4, and
        // S-9 downloads with a null key because no local row has it. Item 6 is deleted online.
        // Items 7 and 8 are deleted offline, which leaves only 1 unchanged.
        assertDiff(server, true, Arrays.asList(3L, 5L), downloads("S-2", 2L, "S-4", 4L, "S-9", null),
                Collections.singletonMap(6L, "S-6"), Arrays.asList(7L, 8L), Collections.singletonList(1L));
        // Unapproved: nothing uploads or is deleted online. Local changes stay put, so S-4 is not
        // downloaded, item 8 survives its server deletion, and 3, 4, 5, 6 and 8 count as
        // unchanged. Item 7, never changed here, is still deleted offline.
        assertDiff(server, false, Collections.<Long>emptyList(), downloads("S-2", 2L, "S-9", null),
                Collections.<Long, String>emptyMap(), Collections.singletonList(7L), Arrays.asList(1L, 3L, 4L, 5L, 6L, 8L));
    }

    private void assertDiff(Map<String, StockItem> server, boolean approved, List<Long> upload, Map<String, Long> download,
                            Map<Long, String> deleteOnline, List<Long> deleteOffline, List<Long> unchanged) {
        // Lists compare in order, while the maps compare by contents, in any order.
        assertEquals(upload, SyncUtil.getStockItemPrimaryKeysToUpload(local, server, approved));
        assertEquals(download, SyncUtil.getStockItemIdsToDownload(local, server, approved));
        assertEquals(deleteOnline, SyncUtil.getStockItemIdsToDeleteOnline(local, server, approved));
        assertEquals(deleteOffline, SyncUtil.getStockItemIdsToDeleteOffline(local, server, approved));
        // Unchanged is computed from the expected sets rather than from SyncUtil's own results, so
        // it is checked on its own terms. The asserts above confirm that those sets match anyway.
        assertEquals(unchanged, SyncUtil.getStockItemIdsUnchanged(local, upload, download, deleteOnline, deleteOffline));
    }

    private void local(long key, String id, StockItemStatus status, Date updated) {
        // A local item carries its local key, its server id (null for a NEW item), its status and
        // its update date.
        local.put(key, StockItem.builder().withLocalPrimaryKey(key).withId(id).withStatus(status).withUpdatedDate(updated).build());
    }

    private static StockItem server(String id, Date updated) {
        // Server items carry only an id and a date, with no local key or status.
        return StockItem.builder().withId(id).withUpdatedDate(updated).build();
    }

    /**
     * Takes id and key pairs; a key may be null for a server-only item. Keys must be Long values
     * such as 2L, or the cast throws, and an odd count runs past the end of the array.
     */
    private static Map<String, Long> downloads(Object... idsAndKeys) {
        Map<String, Long> downloads = new HashMap<>();
        for (int i = 0; i < idsAndKeys.length; i += 2) {
            downloads.put((String) idsAndKeys[i], (Long) idsAndKeys[i + 1]);
        }
        return downloads;
    }
}
