/*
 * Callback that is handed a list of gallery photos when a photo is deleted.
 */
package za.co.zalbezo.dealeredit.ui.listener;

import java.util.List;

import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;

public interface OnPhotoDeletedListener {
    void onPhotoDeleted(final List<GalleryPhoto> galleryPhotoList);
}
