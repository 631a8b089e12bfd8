/*
 * Writes twelve numbered photo files, reverses the list that PhotoUtil reads back, and has
 * photoReorderNameHandler rename the files on disk. It then reads the folder again and checks both
 * the new order and that each file's bytes moved with it.
 */
package za.co.zalbezo.dealeredit.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;

public class PhotoUtilTest extends AppTest {

    @Test
    public void reorderedPhotosAreRenumberedAndListedInTheNewOrder() throws IOException {
        File folder = new File(PhotoUtil.PATH_DEALER_EDIT_GALLERY, "reorder");
        folder.mkdirs();
        // Twelve files push the prefixes past 9. A text sort would put "10_IMG_10" at index 2, so
        // the check below shows that the listing orders by the numeric prefix, and that
        // getPhotoFileName drops ".jpg".
        for (int i = 0; i < 12; i++) {
            Files.write(new File(folder, i + "_IMG_" + i + ".jpg").toPath(), ("photo " + i).getBytes());
        }
        List<GalleryPhoto> photos = PhotoUtil.getPhotosFromFolder(folder.getAbsolutePath());
        assertEquals("10_IMG_10", photos.get(10).getPhotoFileName());

        Collections.reverse(photos);
        PhotoUtil.photoReorderNameHandler(photos);

        List<GalleryPhoto> reordered = PhotoUtil.getPhotosFromFolder(folder.getAbsolutePath());
        assertEquals(12, reordered.size());
        for (int i = 0; i < 12; i++) {
            // After the reverse, position i holds the photo first written as 11 - i. Only its
            // prefix is renumbered, so i = 0 gives "0_IMG_11".
            assertEquals(i + "_IMG_" + (11 - i), reordered.get(i).getPhotoFileName());
            // Reading the contents shows that the files themselves were reordered, not just their
            // names.
            assertEquals("photo " + (11 - i), new String(Files.readAllBytes(new File(reordered.get(i).getPhotoFilePath()).toPath())));
        }
    }
}
