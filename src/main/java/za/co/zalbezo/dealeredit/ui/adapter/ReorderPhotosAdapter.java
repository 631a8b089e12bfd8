/*
 * Shows the gallery photos in a draggable list whose first row is marked as the primary photo. It
 * keeps its own copy of the photo list, in the order the user drags the photos into. Touching a
 * row's reorder handle asks the drag listener to start a drag, and each move reported through
 * onItemMove swaps entries in that copy. The view holder's selection callbacks restyle a row while
 * it is lifted and rebind every row when it is dropped, and getReorderedPhotoList hands back the
 * reordered list.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.listener.IOnItemTouchHelperAdapter;
import za.co.zalbezo.dealeredit.ui.listener.IOnItemTouchHelperViewHolder;
import za.co.zalbezo.dealeredit.ui.listener.IOnStartDragListener;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;

public class ReorderPhotosAdapter extends RecyclerView.Adapter<ReorderPhotosAdapter.ItemViewHolder> implements
        IOnItemTouchHelperAdapter {

    /**
     * Filled once from the constructor argument, so reordering changes this list and not the
     * caller's list object.
     */
    private final List<GalleryPhoto> allPhotos = new ArrayList<>();
    private final IOnStartDragListener onStartDragListener;
    private final DisplayImageOptions displayImageOptions;
    /**
     * Starts at 0 and is changed only by ItemViewHolder.onCheckedChanged.
     */
    private int primaryPhotoListPosition;

    public ReorderPhotosAdapter(IOnStartDragListener onStartDragListener, List<GalleryPhoto> allGalleryPhotos) {
        this.onStartDragListener = onStartDragListener;
        allPhotos.addAll(allGalleryPhotos);

        // Thumbnails show the launcher icon while loading and a no-photo image on failure or an
        // empty path. They are cached in memory and on disk and rotated according to the file's
        // EXIF data.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.image_no_photo)
                .showImageForEmptyUri(R.drawable.image_no_photo)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reorder_photos_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int photoPosition) {
        // Position is the only test, so whichever photo sits first gets the primary label; after a
        // drag, the label moves only when the rows are rebound.
        if (photoPosition == 0) {
            holder.setPrimaryTitleVisibility(View.VISIBLE);
        } else {
            holder.setPrimaryTitleVisibility(View.INVISIBLE);
        }

        holder.reorderPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press starts a drag; returning false leaves the touch event
                // unconsumed.
                if (MotionEventCompat.getActionMasked(motionEvent) ==
                        MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(holder);
                }
                return false;
            }
        });

        // The stored path is prefixed with a file URI scheme so the image loader reads it from
        // local storage.
        ImageLoader.getInstance().displayImage("file:///" + allPhotos.get(photoPosition).getPhotoFilePath(), holder.photoThumbnail, displayImageOptions);
    }

    @Override
    public int getItemCount() {
        return allPhotos.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap and notifyItemMoved describe the same change when the two positions are
        // neighbours; for example, a move from 3 to 2 exchanges those two photos.
        Collections.swap(allPhotos, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    // Stable ids are always enabled, whatever the argument.
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements IOnItemTouchHelperViewHolder,
            CompoundButton.OnCheckedChangeListener {

        private final LinearLayout listItemLayout;
        private final ImageView photoThumbnail;
        private final ImageView reorderPicker;
        private final TextView primaryTitle;
        private final View topDivider;
        private final View bottomDivider;

        public ItemViewHolder(View parent) {
            super(parent);
            listItemLayout = parent.findViewById(R.id.reorder_photos_list_item_layout);
            photoThumbnail = parent.findViewById(R.id.photo_reorder_image_thumbnail);
            reorderPicker = parent.findViewById(R.id.photo_reorder_picker);
            primaryTitle = parent.findViewById(R.id.photo_reorder_primary_image_title);
            topDivider = parent.findViewById(R.id.reorder_list_item_top_divider);
            bottomDivider = parent.findViewById(R.id.reorder_list_item_bottom_divider);
        }

        @Override
        public void onItemSelected() {
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            CompatibilityUtil.setBackground(listItemLayout, R.drawable.shape_reorder_image_item_shadow);
            reorderPicker.setActivated(true);
        }

        @Override
        public void onItemClear() {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            CompatibilityUtil.setBackground(listItemLayout, null);
            reorderPicker.setActivated(false);
            // Rebinding every row moves the primary title to the photo now at position 0.
            notifyDataSetChanged();
        }

        public void setPrimaryTitleVisibility(int visibility) {
            primaryTitle.setVisibility(visibility);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                notifyItemChanged(primaryPhotoListPosition);
                primaryPhotoListPosition = getAdapterPosition();
                notifyItemChanged(primaryPhotoListPosition);
            } else {
                buttonView.setChecked(true);
            }
        }
    }

    /**
     * Returns the adapter's live list, so later moves still change what the caller holds.
     */
    public List<GalleryPhoto> getReorderedPhotoList() {
        return allPhotos;
    }
}
