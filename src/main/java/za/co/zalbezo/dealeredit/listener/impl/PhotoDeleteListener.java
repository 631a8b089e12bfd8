/*
 * Handles deletion of the gallery photo at one list index. A long click toggles the photo's delete
 * state, either dimming the photo and fading in a delete view or reversing both. Clicking the
 * delete view removes the photo's folder and its list entry, passes the remaining list to
 * PhotoUtil.photoReorderNameHandler and then reports that list. The photo list is shared with the
 * caller and changed in place.
 */
package za.co.zalbezo.dealeredit.listener.impl;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.listener.OnPhotoDeletedListener;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

public class PhotoDeleteListener implements View.OnLongClickListener, View.OnClickListener {

    private final List<GalleryPhoto> photos;

    private final int position;

    private final OnPhotoDeletedListener onPhotoDeletedListener;

    private ImageView viewToBlur;

    private ImageView deleteView;

    private final float alpha = 0.4f;

    private final int animationDuration = 700;

    public PhotoDeleteListener(List<GalleryPhoto> photos, int position,
                               OnPhotoDeletedListener onPhotoDeletedListener) {
        this.photos = photos;
        this.position = position;
        this.onPhotoDeletedListener = onPhotoDeletedListener;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view instanceof ImageView) {

            // Only one photo may be in delete state at a time, so a long click enters it only when
            // no photo in the list is marked.
            if (!anyPhotosInDeleteState()) {

                photos.get(position).setIsInDeleteState(true);
                handleFadeIn();
            } else if (anyPhotosInDeleteState() && photos.get(position).isInDeleteState()) {

                // Leaves delete state only if this photo is the marked one, so long clicking
                // another photo while one is marked does nothing.
                photos.get(position).setIsInDeleteState(false);
                handleFadeOut();
            }
        }

        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onClick(View view) {

        // The files go first, while the entry at position still holds the path.
        PhotoUtil.deleteFolderAndContent(new File(photos.get(position).getPhotoFilePath()));

        photos.remove(position);

        PhotoUtil.photoReorderNameHandler(photos);

        // Fade-out also detaches this listener from the delete view, so a second tap cannot delete
        // again.
        handleFadeOut();

        onPhotoDeletedListener.onPhotoDeleted(photos);
    }

    private void handleFadeIn() {


        if (viewToBlur != null) {
            AlphaAnimation blurAnimation = new AlphaAnimation(1.0f, alpha);

            blurAnimation.setDuration(animationDuration);
            // Fill-after keeps the photo dimmed once the animation ends instead of snapping back
            // to full opacity.
            blurAnimation.setFillAfter(true);

            viewToBlur.startAnimation(blurAnimation);
        }

        if (deleteView != null) {
            AlphaAnimation visibleAnimation = new AlphaAnimation(0.0f, 1.0f);

            visibleAnimation.setDuration(animationDuration);
            visibleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    deleteView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Set VISIBLE at the end so the view stays shown after the animation, since
                    // this animation has no fill-after.
                    deleteView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            deleteView.startAnimation(visibleAnimation);
            // Only a shown delete view carries this listener: its click deletes this photo and its
            // long click leaves delete state.
            deleteView.setOnClickListener(this);
            deleteView.setOnLongClickListener(this);
        }
    }


    private void handleFadeOut() {

        if (viewToBlur != null) {
            AlphaAnimation blurAnimation = new AlphaAnimation(alpha, 1.0f);

            blurAnimation.setDuration(animationDuration);
            blurAnimation.setFillAfter(true);

            viewToBlur.startAnimation(blurAnimation);
        }

        if (deleteView != null) {

            AlphaAnimation visibleAnimation = new AlphaAnimation(1.0f, 0.0f);

            visibleAnimation.setDuration(animationDuration);
            visibleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    deleteView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            deleteView.startAnimation(visibleAnimation);
            deleteView.setOnClickListener(null);
            deleteView.setOnLongClickListener(null);
        }
    }

    private boolean anyPhotosInDeleteState() {

        // Checks every photo in the list, not just this one, which keeps delete state exclusive
        // across the list.
        for (GalleryPhoto photo : photos) {
            if (photo.isInDeleteState())
                return true;
        }
        return false;
    }

    public void setViewToBlur(ImageView viewToBlur) {
        this.viewToBlur = viewToBlur;
    }

    public void setDeleteView(ImageView deleteView) {
        this.deleteView = deleteView;
    }
}
