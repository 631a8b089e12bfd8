/*
 * Shows gallery photos in a list where each tap toggles a photo's selection and draws a border
 * around selected photos. Selection flags live in a SparseBooleanArray keyed by list position.
 * Binding and clicking both call handleSelection to paint the border from that flag, and
 * getCheckedPhotos maps the set flags back to photos. setData swaps in a new list and rebinds.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;

public class SelectPhotosAdapter extends RecyclerView.Adapter<SelectPhotosAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ImageLoader universalImageLoader;
    private final DisplayImageOptions options;
    /**
     * A position that was never set reads as false, so every photo starts unselected.
     */
    private final SparseBooleanArray sparseBooleanArray;
    private List<GalleryPhoto> photoList;

    public SelectPhotosAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        universalImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.image_no_photo)
                .showImageForEmptyUri(R.drawable.image_no_photo)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        sparseBooleanArray = new SparseBooleanArray();
        // Empty until setData is called, so the list shows no items before then.
        photoList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parentViewGroup, final int photoPosition) {
        final View photoView = inflater.inflate(R.layout.layout_select_photos_item, parentViewGroup, false);
        return new ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(final SelectPhotosAdapter.ViewHolder holder, final int photoPosition) {

        holder.photo.setTag(photoList.get(photoPosition));
        // Restores the border from the stored flag, because a recycled view may still show the
        // border of a previous row.
        handleSelection(holder.photoLayout, photoPosition);
        // The trailing null means no loading listener is attached.
        universalImageLoader.displayImage("file:///" + photoList.get(photoPosition).getPhotoFilePath(), holder.photo, options, null);

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Flips the flag for this position (false to true on the first tap, back to false
                // on the second) and then repaints the border at once, without a rebind.
                sparseBooleanArray.put(photoPosition, !sparseBooleanArray.get(photoPosition));
                handleSelection(holder.photoLayout, photoPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView photo;
        private final RelativeLayout photoLayout;

        public ViewHolder(final View view) {
            super(view);
            photo = view.findViewById(R.id.select_photos_gallery_item_image);
            photoLayout = view.findViewById(R.id.select_photos_gallery_item);
        }
    }

    /**
     * Walks every position in order and keeps the photos whose flag is true, so the result follows
     * list order rather than tap order.
     */
    public List<GalleryPhoto> getCheckedPhotos() {

        final List<GalleryPhoto> checkedPhotos = new ArrayList<>();
        for (int photoPosition = 0; photoPosition < photoList.size(); photoPosition ++ ) {

            if (sparseBooleanArray.get(photoPosition)) {

                checkedPhotos.add(photoList.get(photoPosition));
            }
        }
        return checkedPhotos;
    }

    /**
     * The list is kept as given, not copied; selection flags stay keyed by position.
     */
    public void setData(final List<GalleryPhoto> photoList) {

        this.photoList = photoList;
        notifyDataSetChanged();
    }

    /**
     * A selected photo gets the gallery border drawable, loaded through the application context;
     * an unselected photo has its background cleared.
     */
    private void handleSelection(final RelativeLayout photoLayout, final int photoPosition) {

        if (sparseBooleanArray.get(photoPosition)) {

            photoLayout.setBackgroundDrawable(DealerEditApplication.getAppContext().getResources()
                    .getDrawable(R.drawable.shape_gallery_image_border));
        } else {

            photoLayout.setBackgroundDrawable(null);
        }
    }

    @Override
    public long getItemId(final int position) {
        // Each row's id is its position.
        return position;
    }
}
