/*
 * Runs Robolectric tests with native graphics of the photo handling on the new stock item form,
 * driven through the real screens. Photos are taken with a faked camera, chosen from a faked
 * gallery, reordered by dragging and deleted by long press; then the item is saved and its
 * uploaded media are downloaded from the test server. Each photo is a one-colour JPEG, so order
 * can be checked by colour. Local files are compared byte for byte; uploaded ones are compared by
 * their rounded centre colour. A second test checks the 20-photo limit when picking from the
 * gallery. Helpers map provider URIs to files, fill `MediaStoreProvider.IMAGES` as the gallery,
 * and idle the main looper between steps.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import za.co.zalbezo.dealeredit.NewStockItemTest;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.domain.MainCategoryType;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobTest extends NewStockItemTest {

    /**
     * Colours are 0xRRGGBB with no alpha, which matches what `colourOf` returns.
     */
    private static final int RED = 0xff0000;
    private static final int GREEN = 0x00ff00;
    private static final int BLUE = 0x0000ff;

    /**
     * The host: one external storage for the process (PhotoUtil fixed its paths when first used).
     */
    @Before
    public void host() {
        // Points the emulated external storage at the parent of PhotoUtil's base folder. The paths
        // built from `Environment` here then land in the same folders the app uses.
        ShadowEnvironment.setExternalStorageDirectory(new File(PhotoUtil.PATH_PHOTO_BASE).getParentFile().toPath());
    }

    @Test
    public void photosTakenChosenReorderedAndDeletedAreUploadedWithTheItem() throws Exception {
        EditStockItemActivity edit = openNewItemForm(MainCategoryType.COMMERCIAL_AGRICULTURE, "Baler");

        edit.findViewById(R.id.edit_stock_item_photo_gallery_primary_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_photos_take_new_photo_button).performClick();
        // The button first asks for storage; the camera intent is looked for only after that
        // request is answered.
        answerStoragePermission();
        Intent camera = nextStartedIntent("the camera", intent -> MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into the provider's temp folder. The test writes a red JPEG
        // to the file behind that URI, as the camera would.
        assertTrue(output.toString().startsWith("content://za.co.zalbezo.dealeredit.provider/dealer_edit_photos/temp/"));
        Files.write(fileOf(output).toPath(), jpeg(RED));
        // RESULT_OK arrives with null data, as a camera given EXTRA_OUTPUT returns. The form must
        // read the file it named itself.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        assertPhotos(RED);

        List<File> gallery = galleryHolds(GREEN, BLUE);
        // With only one photo there is no photo 2, so the first thumbnail page is the add tile.
        firstThumbnailPage(edit).findViewById(R.id.edit_stock_item_photo_gallery_item_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_photos_choose_existing_photo_button).performClick();
        answerStoragePermission();
        SelectPhotosActivity select = pickFromGallery(gallery.size());
        // The gallery's result is handed to the form by hand: its own starting intent, its result
        // code and its result intent.
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Chosen photos are appended after the existing red one, in the order they were picked.
        assertPhotos(RED, GREEN, BLUE);

        edit.findViewById(R.id.edit_stock_item_reorder_photos_text_view).performClick();
        answerStoragePermission();
        Intent reorderIntent = nextStartedIntent(ReorderPhotosActivity.class);
        ReorderPhotosActivity reorder = Robolectric.buildActivity(ReorderPhotosActivity.class, reorderIntent).setup().get();
        RecyclerView rows = reorder.findViewById(R.id.reorder_photos_list);
        // Dragging row 0 to row 2 moves red from first to last. The primary-photo title then shows
        // on row 0 and not on row 2, so it follows the position and not the photo.
        dragDown(rows, 0, 2);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.photo_reorder_primary_image_title).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.photo_reorder_primary_image_title).getVisibility());
        reorder.findViewById(R.id.reorder_photos_done_button).performClick();
        shadowOf(edit).receiveResult(reorderIntent, shadowOf(reorder).getResultCode(), shadowOf(reorder).getResultIntent());
        assertPhotos(GREEN, BLUE, RED);

        View thumbnailPage = firstThumbnailPage(edit);
        // The first thumbnail page now shows photo 2 (blue). A long press puts it into the delete
        // state, and tapping the mark removes it, leaving green and red.
        thumbnailPage.findViewById(R.id.edit_stock_item_photo_gallery_item_image_view).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View deleteMark = thumbnailPage.findViewById(R.id.edit_stock_item_photo_gallery_item_image_view_delete_state);
        assertEquals(View.VISIBLE, deleteMark.getVisibility());
        deleteMark.performClick();
        assertPhotos(GREEN, RED);

        // Make, model and sale price are filled in before saving. Saving returns to the stock list
        // with the success toast.
        pickFirst(edit, R.id.edit_stock_item_make_input_view);
        pickFirst(edit, R.id.edit_stock_item_model_input_view);
        ((EditText) edit.findViewById(R.id.edit_stock_item_sale_price_input_view)
                .findViewById(R.id.input_view_input_edit_text)).setText("150000");
        edit.findViewById(R.id.edit_stock_item_save_button).performClick();
        followTo(edit, ListStockItemsActivity.class);
        assertEquals(edit.getString(R.string.edit_stock_item_advert_save_success), ShadowToast.getTextOfLatestToast());

        // The first stock item id of the dealer is taken as the one just saved. Its media
        // references must keep the final order: green first, then red.
        List<String> items = server.getStockItemIds(PreferenceHelper.getInstance().getDealerId());
        List<String> media = server.getStockItemValues(items.get(0), "mediaReferences");
        assertEquals(2, media.size());
        assertEquals(GREEN, colourOf(download(media.get(0))));
        assertEquals(RED, colourOf(download(media.get(1))));
    }

    @Test
    public void galleryPicksBeyondTwentyPhotosAreRefusedWithTheExcess() throws Exception {
        // The working folder is emptied first, then filled with 18 red photos named 0_IMG_0.jpg to
        // 17_IMG_17.jpg.
        File temp = PhotoUtil.getTempStockItemFolder();
        temp.mkdirs();
        for (File left : temp.listFiles()) {
            left.delete();
        }
        for (int i = 0; i < 18; i++) {
            Files.write(new File(temp, i + "_IMG_" + i + ".jpg").toPath(), jpeg(RED));
        }
        galleryHolds(GREEN, BLUE, RED);
        SelectPhotosActivity select = Robolectric.buildActivity(SelectPhotosActivity.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.select_photos_recycle_grid_view);
        // The grid fills after setup, so the test waits until it shows the three gallery images.
        waitUntil("the gallery", () -> grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.select_photos_gallery_item_image).performClick();
        }
        clickDone(select);
        waitUntil("the limit message", () -> ShadowToast.getTextOfLatestToast() != null);
        // With 18 photos held, 3 picks would make 21, one over the limit of 20. The toast names
        // that excess of 1, the screen stays open and the folder is unchanged.
        assertEquals(select.getString(R.string.edit_stock_item_details_photo_number_limit, 1, 20), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        assertEquals(18, temp.list().length);

        // Clicking the third image again deselects it. 18 + 2 = 20 is allowed, so the gallery
        // closes with RESULT_OK and the folder holds 20 photos.
        grid.getChildAt(2).findViewById(R.id.select_photos_gallery_item_image).performClick();
        clickDone(select);
        waitUntil("the gallery to close", select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(20, temp.list().length);
    }

    private static List<File> galleryHolds(int... colours) throws IOException {
        // Each call replaces the whole gallery. Files are named by hex colour, e.g. GREEN gives
        // IMG_ff00.jpg and BLUE gives IMG_ff.jpg. The returned list is `MediaStoreProvider.IMAGES`
        // itself.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        MediaStoreProvider.IMAGES.clear();
        for (int colour : colours) {
            File image = new File(camera, "IMG_" + Integer.toHexString(colour) + ".jpg");
            Files.write(image.toPath(), jpeg(colour));
            MediaStoreProvider.IMAGES.add(image);
        }
        return MediaStoreProvider.IMAGES;
    }

    private static SelectPhotosActivity pickFromGallery(int count) {
        // The screen is built from the intent the form started, so it runs as requested by the
        // form. The test waits for `count` thumbnails to be bound, picks them in grid order and
        // waits until the screen finishes.
        SelectPhotosActivity select = Robolectric.buildActivity(SelectPhotosActivity.class,
                nextStartedIntent(SelectPhotosActivity.class)).setup().get();
        RecyclerView grid = select.findViewById(R.id.select_photos_recycle_grid_view);
        waitUntil("the gallery", () -> grid.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            grid.getChildAt(i).findViewById(R.id.select_photos_gallery_item_image).performClick();
        }
        clickDone(select);
        waitUntil("the gallery to close", select::isFinishing);
        return select;
    }

    private static void clickDone(SelectPhotosActivity select) {
        Toolbar toolbar = select.findViewById(R.id.toolbar);
        // The done item is shown through an action view, so the click has to go to that view and
        // not to the menu item.
        toolbar.getMenu().findItem(R.id.action_photos_done).getActionView().performClick();
    }

    /** The file a FileProvider URI of the app stands for (provider_paths: DCIM/DealerEdit/). */
    private static File fileOf(Uri uri) {
        return new File(Environment.getExternalStorageDirectory(),
                "DCIM/DealerEdit" + uri.getPath().substring("/dealer_edit_photos".length()));
    }

    /** The first page of the strip below the primary photo, which shows photo 2 or the add tile. */
    private static View firstThumbnailPage(EditStockItemActivity edit) {
        // The main looper is idled first so the pager has laid out its pages. Among its children,
        // the page whose left edge is at 0 is the first visible one.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = edit.findViewById(R.id.edit_stock_item_photo_gallery_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no first page");
    }

    /** A finger on the row's drag handle moves it down in small steps past the target row. */
    private static void dragDown(RecyclerView rows, int from, int to) {
        View handle = rows.getChildAt(from).findViewById(R.id.photo_reorder_picker);
        int[] handleAt = new int[2];
        int[] rowsAt = new int[2];
        handle.getLocationInWindow(handleAt);
        rows.getLocationInWindow(rowsAt);
        // Touch coordinates are relative to the `RecyclerView` and aim at the centre of the
        // handle.
        float x = handleAt[0] - rowsAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - rowsAt[1] + handle.getHeight() / 2f;
        // The 5 extra pixels carry the finger just past the target row. For tops of 0 and 200, the
        // distance is 205, covered in 20 moves of about 10 pixels each, 50 ms apart.
        float distance = rows.getChildAt(to).getTop() - rows.getChildAt(from).getTop() + 5;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, y + distance * step / 20, 0));
            // Idling between moves lets the list react to each step before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The finger lifts 1100 ms after going down, after the last move at 1000 ms. One more
        // second of idling lets the row settle.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, y + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pickFirst(EditStockItemActivity edit, int popupId) {
        // The popup field opens the make, model and variant picker. The first result is clicked,
        // and idling lets that choice be handled.
        edit.findViewById(popupId).findViewById(R.id.popup_input_view_edit_text).performClick();
        SelectMakeModelVariantActivity picker = followTo(edit, SelectMakeModelVariantActivity.class);
        ListView choices = picker.findViewById(R.id.select_make_model_variant_search_results_list_view);
        shadowOf(choices).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photos of the edit form's working folder, in their order, are these colours. */
    private static void assertPhotos(int... colours) throws IOException {
        // Idles the main looper so posted work has run before the folder is read. The byte
        // comparison relies on `jpeg` giving identical bytes for the same colour.
        shadowOf(Looper.getMainLooper()).idle();
        List<GalleryPhoto> photos = PhotoUtil.getPhotosFromFolder(PhotoUtil.getTempStockItemFolder().getAbsolutePath());
        assertEquals(colours.length, photos.size());
        for (int i = 0; i < colours.length; i++) {
            assertArrayEquals(jpeg(colours[i]), Files.readAllBytes(new File(photos.get(i).getPhotoFilePath()).toPath()));
        }
    }

    private static byte[] download(String mediaId) throws IOException {
        // The server base URL comes from the system property `dealeredit.server.url`, and the
        // image is fetched under /merlin-image-server/view/<id>.
        try (InputStream in = new URL(System.getProperty("dealeredit.server.url")
                + "/merlin-image-server/view/" + mediaId).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The colour of the middle of a JPEG, each channel rounded to 0 or 255 (JPEG is lossy). */
    private static int colourOf(byte[] jpeg) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        // Samples the centre pixel.
        int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        int colour = 0;
        // The shifts 0, 8 and 16 cover blue, green and red; alpha is left out. Each channel above
        // 0x80 becomes 0xff, otherwise 0. For example, a pixel of red 0xfe, green 0x03, blue 0x01
        // gives 0xff0000.
        for (int shift = 0; shift < 24; shift += 8) {
            colour |= ((rgb >> shift) & 0xff) > 0x80 ? 0xff << shift : 0;
        }
        return colour;
    }

    /** A small one-colour JPEG, as a camera would write it. */
    static byte[] jpeg(int rgb) throws IOException {
        // A 64 by 48 RGB image filled with one colour, encoded by ImageIO's "jpg" writer.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }
}
