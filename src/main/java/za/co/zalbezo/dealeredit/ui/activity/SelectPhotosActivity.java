package za.co.zalbezo.dealeredit.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.adapter.SelectPhotosAdapter;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.view.SpacingItemDecorator;
import za.co.zalbezo.dealeredit.util.DialogUtil;
import za.co.zalbezo.dealeredit.util.FileUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

/**
 * Activity that gives the user the ability to choose a photo
 * from a gallery. Results are displayed in a {@link RecyclerView}
 *
 */

public class SelectPhotosActivity extends BaseActivity {

    /**
     * The {@link RecyclerView.Adapter} used to display a set of photos
     */
    private SelectPhotosAdapter photoAdapter;

    /**
     * Used to load any and all dialog fragment onto the activity
     */
    private FragmentManager fragmentManager;

    /**
     * The number of columns the recycler grid will have
     */
    private static final int GALLERY_COLUMN_NUMBER = 3;

    /**
     * The spacing between each view inside the grid
     */
    private static final int GALLERY_IMAGE_COLUMN_SPACE = 5;

    /**
     * Path to the temporary stock item photo folder
     */
    private final String tempStockItemFolder = PhotoUtil.getTempStockItemFolder().getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        initializeToolbar(toolbar, getString(R.string.select_photos_title), true);

        fragmentManager = getFragmentManager();

        // Trigger running our data source query on the background thread.
        new LoadPhotosFromPhoneGalleryTask().execute();
        handleGalleryAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    private void handleGalleryAdapter() {
        //Retrieve the recycler view
        RecyclerView galleryRecyclerView = findViewById(R.id.select_photos_recycle_grid_view);
        //Grid layout to determine how many column and wrapping behaviour
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, GALLERY_COLUMN_NUMBER);
        //Initalise the adapter;
        photoAdapter = new SelectPhotosAdapter(this);
        //Apply the grid layout to our recycler view
        galleryRecyclerView.setLayoutManager(gridLayoutManager);
        //The size of the recycler view does not depend on the adapter content
        galleryRecyclerView.setHasFixedSize(true);
        // The spacing value is passed to SpacingItemDecorator unchanged.
        galleryRecyclerView.addItemDecoration(new SpacingItemDecorator(GALLERY_IMAGE_COLUMN_SPACE));
        // Bind the RecyclerView to the new adapter
        galleryRecyclerView.setAdapter(photoAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate menu with done btn
        getMenuInflater().inflate(R.menu.menu_photos_done, menu);
        MenuItem doneAction = menu.findItem(R.id.action_photos_done);
        initializeActionView(doneAction);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            //Home menu was clicked;
            case android.R.id.home:
                //Cancel any other action the user played about with;
                setResult(Activity.RESULT_CANCELED);
                //close out the activity
                finish();
                break;

            case R.id.action_photos_done:
                //Copy the selected photos to the stock item folder
                new AddPhotosToStockItemTask().execute();
        }
        // Returns true for every item, so no menu click reaches default handling.
        return true;
    }

    /**
     * Initialize the custom menu item. The reason for
     * this is to allow us to create the done menu item 'styled' as a button.
     *
     * @param doneMenuItem The menu item we want to style
     */
    private void initializeActionView(final MenuItem doneMenuItem) {
        // The menu XML must give this item a TextView action view. Clicks on a custom action view
        // do not reach onOptionsItemSelected on their own, so the listener forwards them.
        TextView doneTextView = (TextView) doneMenuItem.getActionView();
        // Clicking the action view triggers onOptionsItemSelected
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(doneMenuItem);
            }
        });

        doneMenuItem.setActionView(doneTextView);

    }

    /**
     * Retrieve the list of photo abosulte paths
     *
     * @param selectedGalleryPhotos List of {@link GalleryPhoto} object to be formatted
     * @return The result set
     */
    private List<String> getPhotosPath(List<GalleryPhoto> selectedGalleryPhotos) {
        List<String> selectedPhotosPath = new ArrayList<>();
        for (GalleryPhoto galleryPhoto : selectedGalleryPhotos) {
            selectedPhotosPath.add(galleryPhoto.getPhotoFilePath());
        }
        return selectedPhotosPath;
    }

    /**
     * Asynchronously retrieves photos currently placed on the gallery
     * for the user to choose from
     */
    private class LoadPhotosFromPhoneGalleryTask extends AsyncTask<Void, Void, List<GalleryPhoto>> {

        /**
         * The column to sort the photos by
         */
        private String orderBy;

        /**
         * The columns to retrieve from the gallery
         */
        private String[] columns;

        /**
         * The list of {@link GalleryPhoto}
         * associated with every photo inside the default camera gallery
         */
        private List<GalleryPhoto> allPhotoFromGallery;

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(fragmentManager);
            columns = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            };
            // Used with " DESC" below, so the newest photos come first.
            orderBy = MediaStore.Images.Media.DATE_TAKEN;
        }

        @Override
        protected List<GalleryPhoto> doInBackground(Void... voids) {
            /**
             * Cursor over the result set form the query made
             */
            Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy + " DESC");
            allPhotoFromGallery = new ArrayList<>();
            // A null cursor leaves the list empty, and the grid shows nothing.
            if (photoCursor != null) {
                photoCursor.moveToFirst();
                photoCursor.moveToFirst();
                while (!photoCursor.isAfterLast()) {
                    //Column indexes of the file path and the display name
                    int photoUrlColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int photoIdColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    allPhotoFromGallery.add(new GalleryPhoto(photoCursor.getString(photoUrlColumnIndex), false, photoCursor.getString(photoIdColumnIndex)));
                    photoCursor.moveToNext();
                }
                // close the cursor
                photoCursor.close();

            } else {
                LogUtil.d(SelectPhotosActivity.this.getClass().getSimpleName(), "Photo Cursor was null, Gallery should be empty");
            }

            return allPhotoFromGallery;
        }

        @Override
        protected void onPostExecute(List<GalleryPhoto> allPhotoFromGallery) {
            DialogUtil.hideLoadingDialog(fragmentManager);
            if (photoAdapter != null) {
                photoAdapter.setData(allPhotoFromGallery);
            }
        }
    }


    private class AddPhotosToStockItemTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set in doInBackground and read again in onPostExecute to compute the excess.
         */
        private List<GalleryPhoto> selectedItems;

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(fragmentManager);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Check if we haven't exceeded the limit of 20 photos allowed per stock item.
            selectedItems = photoAdapter.getCheckedPhotos();
            // FileUtil.getFolderSize is added to the number of picks, so it is treated as a count
            // of photos already in the folder. Example: 15 present + 6 picked = 21 > 20, so
            // nothing is copied.
            boolean photosPickedWithinQuota = FileUtil.getFolderSize(tempStockItemFolder) + selectedItems.size() <= 20;

            // Indicates if it could copy to the stock item folder.
            if (photosPickedWithinQuota) {
                // With nothing checked, the result is RESULT_CANCELED and the screen still closes.
                if (!(selectedItems.size() == 0))

                {
                    // Copy to the stock item folder.
                    PhotoUtil.photosToStockFolder(tempStockItemFolder, getPhotosPath(selectedItems));
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            }

            // On false, nothing is copied, no result is set and the screen stays open so the user
            // can uncheck photos.
            return photosPickedWithinQuota;
        }

        @Override
        protected void onPostExecute(Boolean photosPickedWithinQuota) {
            DialogUtil.hideLoadingDialog(fragmentManager);
            if (photosPickedWithinQuota) {
                finish();
            } else {
                // Recomputed from the folder. Example: 15 + 6 - 20 = 1 photo over the limit, shown
                // in the toast with the limit of 20.
                int excessPhotos = FileUtil.getFolderSize(tempStockItemFolder) + selectedItems.size() - 20;
                Toast.makeText(SelectPhotosActivity.this, getString(R.string.edit_stock_item_details_photo_number_limit, excessPhotos, 20),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
