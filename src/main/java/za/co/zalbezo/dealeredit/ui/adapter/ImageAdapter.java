/*
 * Feeds a ViewPager strip of photo thumbnails, each page a quarter of the pager's width. Page p
 * shows photo p+1 of the list, so index 0 of the list is not shown here. Pages past the last photo
 * show an "add" tile wired to the add-thumbnail click listener. Long-pressing a photo hands the
 * live list and that photo's index to a PhotoDeleteListener. setData swaps the list and, because
 * getItemPosition returns POSITION_NONE, every page is rebuilt from it.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.listener.impl.PhotoDeleteListener;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.listener.OnPhotoDeletedListener;

public class ImageAdapter extends PagerAdapter {

	/**
	 * Click handler for the "add" tiles; it is given no position.
	 */
	private final View.OnClickListener onAddThumbnailClickListener;
	private List<GalleryPhoto> galleryPhotos;
	private final OnPhotoDeletedListener onPhotoDeletedListener;
	private final DisplayImageOptions displayImageOptions;

	public ImageAdapter(final View.OnClickListener onAddThumbnailClickListener, final OnPhotoDeletedListener onPhotoDeletedListener) {
		this.onAddThumbnailClickListener = onAddThumbnailClickListener;
		this.galleryPhotos = new ArrayList<>();
		this.onPhotoDeletedListener = onPhotoDeletedListener;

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
	public int getCount() {
		// Page count is fixed and does not follow the list size; every position not backed by a
		// photo shows the add tile.
		return 19;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public float getPageWidth(final int position) {
		// A quarter of the width per page, so four thumbnails are visible at once.
		return 1f / 4f;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		final View view = LayoutInflater.from(DealerEditApplication.getAppContext()).inflate(R.layout.layout_image_container_item, container, false);
		final ImageView imageView = view.findViewById(R.id.edit_stock_item_photo_gallery_item_image_view);

		final ImageView deleteStateImageView = view.findViewById(R.id.edit_stock_item_photo_gallery_item_image_view_delete_state);

		// Offset by one: with 5 photos, positions 0–3 show photos 1–4 and positions 4–18 show the
		// add tile; an empty list gives size-1 = -1, so every page is an add tile.
		if(position < (galleryPhotos.size() - 1)) {

			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file:///"+ galleryPhotos.get(position + 1).getPhotoFilePath(), imageView, displayImageOptions);

			// The listener receives the same list instance and the same +1 index used for display,
			// so its deletion acts on the photo shown here.
			final PhotoDeleteListener photoDeleteListener = new PhotoDeleteListener(galleryPhotos, position + 1, onPhotoDeletedListener);
			photoDeleteListener.setViewToBlur(imageView);
			photoDeleteListener.setDeleteView(deleteStateImageView);

			imageView.setOnLongClickListener(photoDeleteListener);
		} else {
			imageView.setImageResource(R.drawable.image_add);
			imageView.setOnClickListener(onAddThumbnailClickListener);
			imageView.setOnLongClickListener(null);
		}

		// PagerAdapter contract: the page is added to the container and the view itself is the
		// key, which isViewFromObject checks by identity.
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getItemPosition(final Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page after
		// notifyDataSetChanged, so pages pick up the new list.
		return POSITION_NONE;
	}

	public void setData(final List<GalleryPhoto> galleryPhotos) {

		// A null list is ignored and the previous list stays; a non-null list is stored as given,
		// not copied, and shared with delete listeners.
		if(galleryPhotos != null) {
			this.galleryPhotos = galleryPhotos;
			notifyDataSetChanged();
		}
	}
}
