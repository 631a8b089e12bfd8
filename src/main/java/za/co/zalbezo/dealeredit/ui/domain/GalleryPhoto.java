/*
 * Holds a photo's file path, the file's base name and a flag for whether the photo is marked for
 * deletion. The name is derived from the path unless a constructor is given it explicitly.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import java.io.File;
import java.io.Serializable;

public class GalleryPhoto implements Serializable {

    private String photoFilePath;
    private String photoFileName;
    private boolean isInDeleteState;

    public GalleryPhoto(String photoFilePath, boolean isInDeleteState) {
        this.photoFilePath = photoFilePath;
        this.isInDeleteState = isInDeleteState;
        this.photoFileName = getPhotoFileName(photoFilePath);
    }

    /**
     * Uses the given name as is, without deriving it from the path.
     */
    public GalleryPhoto(String photoFilePath, boolean isInDeleteState, String photoFileName) {
        this.photoFilePath = photoFilePath;
        this.isInDeleteState = isInDeleteState;
        this.photoFileName = photoFileName;
    }

    public String getPhotoFilePath() {
        return photoFilePath;
    }

    /**
     * Recomputes the name from the new absolute path so that the path and the name stay in step.
     */
    public void setPhotoFilePath(File photoFile) {
        this.photoFilePath = photoFile.getAbsolutePath();
        this.photoFileName = getPhotoFileName(this.photoFilePath);
    }

    public boolean isInDeleteState() {
        return isInDeleteState;
    }

    public void setIsInDeleteState(boolean isInDeleteState) {
        this.isInDeleteState = isInDeleteState;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    /**
     * Returns null for a null path. Otherwise the path must contain a dot after its last
     * separator.
     */
    private String getPhotoFileName(String photoFilePath) {
        String photoFileName = null;
        if (photoFilePath != null) {
            // Takes the text between the last separator and the last dot, e.g.
            // "/sdcard/pics/car1.jpg" gives "car1".
            photoFileName = photoFilePath.substring(photoFilePath.lastIndexOf(File.separator) + 1, photoFilePath.lastIndexOf("."));
        }

        return photoFileName;
    }
}
