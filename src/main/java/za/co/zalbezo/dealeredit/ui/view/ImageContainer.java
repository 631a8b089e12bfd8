/*
 * Custom vertical LinearLayout that shows a stock item's photos as a primary image plus a
 * swipeable ViewPager gallery backed by ImageAdapter, with prev/next buttons and a reorder link.
 * It must be created with an EditStockItemActivity as its context: that activity is cast in the
 * constructor, launches the camera, selection and reorder screens for results, and is told
 * whenever the photo set changes. Both updateImagesFromFolder and onPhotoDeleted go through
 * photoHandlers, which refreshes the reorder link, the primary image and the adapter in that
 * order. Adding photos goes through a dialog offering camera or picker, and each choice first
 * checks a storage permission through Dexter.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.PageType;
import za.co.zalbezo.dealeredit.helper.AnalyticsHelper;
import za.co.zalbezo.dealeredit.listener.impl.PhotoDeleteListener;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.activity.ReorderPhotosActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectPhotosActivity;
import za.co.zalbezo.dealeredit.ui.adapter.ImageAdapter;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.listener.OnPhotoDeletedListener;
import za.co.zalbezo.dealeredit.ui.listener.impl.PermissionHandlerListener;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

public class ImageContainer extends LinearLayout implements OnPhotoDeletedListener {

    /**
     * Request codes passed to startActivityForResult on the hosting activity. The reorder screen
     * uses the literal 102 rather than a constant.
     */
    public static final int ACTION_CODE_IMAGE_SELECT = 1;
    public static final int ACTION_CODE_TAKE_PHOTO = 10;
    /**
     * Intent extra keys: the first carries the photo list to the reorder screen, the second
     * carries the temp folder path to the selection screen.
     */
    public static final String EXTRA_LIST_PHOTOS = "EXTRA_LIST_PHOTOS";
    public static final String EXTRA_STOCK_ITEM_FOLDER = "EXTRA_STOCK_ITEM_FOLDER";

    /**
     * Obtained by casting the constructor's context, so inflating this view from any other kind of
     * context throws ClassCastException during construction.
     */
    private final EditStockItemActivity editStockItemActivity;
    private final DisplayImageOptions displayImageOptions;
    private final ViewPager imageGallery;
    private final ImageView mainImageView;
    private final ImageView mainImageDeleteView;
    private final ImageView prevNavigationButton;
    private final ImageView nextNavigationButton;
    private final TextView reorderTextView;

    /**
     * Created once in initializeImageGallery and reused; photoHandlers only swaps its data.
     */
    private ImageAdapter imageAdapter;
    private Context context;

    /**
     * Constructor used for XML inflation; it delegates with a defStyleAttr of 0.
     */
    public ImageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.editStockItemActivity = (EditStockItemActivity) context;

        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // which is why the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.layout_image_container, this);

        // While loading, the launcher icon is shown; the no-photo drawable is shown on failure or
        // an empty URI. Images are cached in memory and on disk, and EXIF orientation is applied
        // so camera photos display upright.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.image_no_photo)
                .showImageForEmptyUri(R.drawable.image_no_photo)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        imageGallery = findViewById(R.id.edit_stock_item_photo_gallery_view_pager);
        mainImageView = findViewById(R.id.edit_stock_item_photo_gallery_primary_photo);
        mainImageDeleteView = findViewById(R.id.edit_stock_item_photo_gallery_primary_photo_delete_state);
        prevNavigationButton = findViewById(R.id.edit_stock_item_photo_gallery_prev_button);
        nextNavigationButton = findViewById(R.id.edit_stock_item_photo_gallery_next_button);
        reorderTextView = findViewById(R.id.edit_stock_item_reorder_photos_text_view);

        // Must run after the views above are assigned, because both methods dereference them.
        initializeImageGallery();
        wireUpEventHandlers();
    }

    /**
     * Reloads the photo list from the given folder through PhotoUtil and redraws everything from
     * it.
     */
    public void updateImagesFromFolder(String tempStockItemFolder) {
        photoHandlers(PhotoUtil.getPhotosFromFolder(tempStockItemFolder));
    }

    /**
     * Setting the adapter again after setData makes the ViewPager rebuild its pages for the new
     * list. The activity is notified only after the view reflects the change.
     */
    private void photoHandlers(List<GalleryPhoto> photos) {
        handleReorderText(photos);
        handleMainImage(photos);
        imageAdapter.setData(photos);
        imageGallery.setAdapter(imageAdapter);

        if (editStockItemActivity != null) {
            editStockItemActivity.onStockItemMediaReferencesChanged();
        }
    }

    /**
     * The click listener set on mainImageView here is replaced by handleMainImage on every
     * refresh: with no photos it is replaced by the add-photo listener, and otherwise it is
     * cleared.
     */
    private void wireUpEventHandlers() {
        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });


        imageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        prevNavigationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first page this requests index -1; ViewPager clamps out-of-range indexes,
                // so the button does nothing there. The next button behaves the same way at the
                // last page.
                imageGallery.setCurrentItem(imageGallery.getCurrentItem() - 1, true);
            }
        });

        nextNavigationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGallery.setCurrentItem(imageGallery.getCurrentItem() + 1, true);
            }
        });
    }

    private void initializeImageGallery() {
        // The adapter receives the add-thumbnail listener for its add tile, and this view as the
        // callback for deletions.
        imageAdapter = new ImageAdapter(new OnAddThumbnailClickListener(), this);
        imageGallery.setAdapter(imageAdapter);
        // Keeps up to 19 pages on each side of the current one alive, so swiping back and forth
        // does not reload images, at the cost of memory.
        imageGallery.setOffscreenPageLimit(19);
    }

    /**
     * Reordering only makes sense with at least two photos. With zero or one photo, the link is
     * greyed and its click handler removed.
     */
    private void handleReorderText(List<GalleryPhoto> photos) {
        if(photos.size() > 1) {
            reorderTextView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            reorderTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores the tap while a Dexter permission request is still pending, so
                    // repeated taps cannot start overlapping requests.
                    if (Dexter.isRequestOngoing()) {
                        return;
                    }
                    Dexter.checkPermission(
                            new PermissionHandlerListener(editStockItemActivity) {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    super.onPermissionGranted(response);
                                    Intent reorderPhotosActivityIntent = new Intent(editStockItemActivity, ReorderPhotosActivity.class);
                                    // The list is copied into an ArrayList so it can be passed as
                                    // a Serializable extra. The list used is the one captured when
                                    // this listener was set.
                                    ArrayList<GalleryPhoto> copyList = new ArrayList<>();
                                    copyList.addAll(photos);
                                    reorderPhotosActivityIntent.putExtra(EXTRA_LIST_PHOTOS, copyList);
                                    editStockItemActivity.startActivityForResult(reorderPhotosActivityIntent, 102);
                                }
                            },
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
                }
            });
        } else {
            reorderTextView.setOnClickListener(null);
            reorderTextView.setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_dark_gray));
        }
    }

    /**
     * With no photos, a centered placeholder is shown, and tapping it opens the add-photo dialog.
     * Otherwise the first photo is shown, and a long press arms a PhotoDeleteListener for index 0
     * that blurs this image and shows the delete overlay.
     */
    private void handleMainImage(List<GalleryPhoto> photos) {
        if (photos.isEmpty()) {
            mainImageView.setImageResource(R.drawable.image_placeholder);
            mainImageView.setOnClickListener(new OnAddThumbnailClickListener());
            mainImageView.setOnLongClickListener(null);
            mainImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Both listeners are cleared first, so the add-photo listener left over from an
            // earlier empty state stops firing once photos exist.
            mainImageView.setOnClickListener(null);
            mainImageView.setOnLongClickListener(null);
            PhotoDeleteListener photoDeleteListener = new PhotoDeleteListener(photos, 0, this);
            photoDeleteListener.setViewToBlur(mainImageView);
            photoDeleteListener.setDeleteView(mainImageDeleteView);
            mainImageView.setOnLongClickListener(photoDeleteListener);
            // The file path is prefixed with the file scheme so Universal Image Loader reads it
            // from local storage.
            ImageLoader.getInstance().displayImage("file:///" + photos.get(0).getPhotoFilePath(), mainImageView, displayImageOptions);
        }
    }
    /**
     * Shared by the empty primary image and the adapter's add tile, so both open the same
     * source-choice dialog.
     */
    private class OnAddThumbnailClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            showDialog();
        }
    }

    /**
     * A new dialog is built on every call. Each button hands the dialog to its handler, which
     * dismisses it only after permission is granted, so a denial leaves the dialog open.
     */
    private void showDialog() {
        final Dialog chooseDialog = new Dialog(editStockItemActivity, R.style.dialog_app_theme);
        chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseDialog.setContentView(R.layout.fragment_choose_photo_source_dialog);

        Button takePhotoButton = chooseDialog.findViewById(R.id.select_photos_take_new_photo_button);
        Button choosePhotoButton = chooseDialog.findViewById(R.id.select_photos_choose_existing_photo_button);

        takePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTakePhoto(chooseDialog);
            }
        });

        choosePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleChoosePhoto(chooseDialog);
            }
        });

        chooseDialog.show();
    }

    private void handleTakePhoto(final Dialog chooseDialog) {
        if (Dexter.isRequestOngoing()) {
            return;
        }

        // On grant, the camera is launched, a take-photo screen view is logged, and then the
        // dialog is dismissed.
        Dexter.checkPermission(
                new PermissionHandlerListener(editStockItemActivity) {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        dispatchTakePictureIntent(ACTION_CODE_TAKE_PHOTO);
                        final AnalyticsHelper analytics = AnalyticsHelper.getInstance();
                        analytics.screenLoad(PageType.TAKE_PHOTO.getScreenNameFirebase());
                        chooseDialog.dismiss();
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }
    private void handleChoosePhoto(final Dialog chooseDialog) {
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermission(
                new PermissionHandlerListener(editStockItemActivity) {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        Intent selectPhotosActivity = new Intent(editStockItemActivity, SelectPhotosActivity.class);
                        // The selection screen receives PhotoUtil's temp stock item folder as its
                        // working folder.
                        selectPhotosActivity.putExtra(EXTRA_STOCK_ITEM_FOLDER, PhotoUtil.getTempStockItemFolder());
                        editStockItemActivity.startActivityForResult(selectPhotosActivity, ACTION_CODE_IMAGE_SELECT);
                        chooseDialog.dismiss();
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Only ACTION_CODE_TAKE_PHOTO adds an output URI. Any other code launches the camera without
     * one, under that same request code.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (actionCode == ACTION_CODE_TAKE_PHOTO) {
            // the camera app writes the taken photo to this URI
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.getOutputMediaFileUriFromTargetFolder());
        }
        editStockItemActivity.startActivityForResult(takePictureIntent, actionCode);
    }

    /**
     * Receives the remaining photos after a deletion and redraws them exactly as a folder refresh
     * does, which also notifies the activity.
     */
    @Override
    public void onPhotoDeleted(List<GalleryPhoto> photos) {
        photoHandlers(photos);
    }

}
