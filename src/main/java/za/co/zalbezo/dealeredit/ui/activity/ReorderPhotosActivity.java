/*
 * Lets the user drag a list of gallery photos into a new order and returns the outcome to the
 * caller. The list arrives as the serializable "EXTRA_LIST_PHOTOS" extra and is shown in a
 * RecyclerView whose adapter is driven by an ItemTouchHelper; onStartDrag forwards drag requests
 * to that helper. Done passes the adapter's reordered list to PhotoUtil and finishes with
 * RESULT_OK, while the toolbar home button finishes with RESULT_CANCELED.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.adapter.ReorderPhotosAdapter;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.listener.IOnStartDragListener;
import za.co.zalbezo.dealeredit.ui.listener.impl.ItemTouchHelperCallback;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

public class ReorderPhotosActivity extends BaseActivity implements IOnStartDragListener {

    private List<GalleryPhoto> photosAtGallery;
    private ItemTouchHelper itemTouchHelper;
    private ReorderPhotosAdapter reorderPhotosAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder_photos);
        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getResources().getString(R.string.selected_photos_screen_title), true);

        final Object listObject = getIntent().getSerializableExtra("EXTRA_LIST_PHOTOS");

        // Without the extra, photosAtGallery stays null and is passed to the adapter as it is.
        if (getIntent() != null && listObject != null) {
            photosAtGallery = (List<GalleryPhoto>) listObject;
        }

        final RecyclerView recyclerView = findViewById(R.id.reorder_photos_list);
        handleList(recyclerView);

        final Button doneButton = findViewById(R.id.reorder_photos_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The adapter is always set by handleList in onCreate before this listener is
                // attached.
                if (reorderPhotosAdapter != null) {
                    PhotoUtil.photoReorderNameHandler(reorderPhotosAdapter.getReorderedPhotoList());
                }

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    private void handleList(RecyclerView reorderPhotosList) {
        // The adapter receives this activity, which implements IOnStartDragListener.
        reorderPhotosAdapter = new ReorderPhotosAdapter(this, photosAtGallery);

        reorderPhotosList.setHasFixedSize(true);
        reorderPhotosList.setAdapter(reorderPhotosAdapter);
        reorderPhotosList.setLayoutManager(new LinearLayoutManager(this));

        // The callback wraps the adapter, so drag gestures caught by the helper reach the
        // adapter's list.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(reorderPhotosAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(reorderPhotosList);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Uses the helper created in handleList, so drag requests work only after onCreate has
        // run.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        // Returns true for every menu item, so none is passed on to the superclass handler.
        return true;
    }
}
