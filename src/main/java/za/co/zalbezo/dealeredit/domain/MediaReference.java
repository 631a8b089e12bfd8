/*
 * Immutable reference to a media item that can be passed between Android components as a
 * Parcelable. Identity rests on the id alone. equals and hashCode ignore uri and filePath, so two
 * references with the same id but different paths compare equal and collide as keys in sets and
 * maps.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class containing the details of a media item.
 */
public final class MediaReference implements Parcelable {

    /**
     * Rebuilds references from a Parcel; newArray returns an array of null slots.
     */
    public static final Creator<MediaReference> CREATOR = new Creator<MediaReference>() {
        @Override
        public MediaReference createFromParcel(final Parcel parcel) {
            return new MediaReference(parcel);
        }

        @Override
        public MediaReference[] newArray(final int i) {
            return new MediaReference[i];
        }
    };

    private final String id;
    private final String uri;
    private final String filePath;

    public MediaReference(final String id, final String uri, final String filePath) {
        this.id = id;
        this.uri = uri;
        this.filePath = filePath;
    }

    /**
     * Reads id, uri and filePath in the same order writeToParcel writes them; readString keeps
     * null strings null.
     */
    private MediaReference(final Parcel parcel) {
        this.id = parcel.readString();
        this.uri = parcel.readString();
        this.filePath = parcel.readString();
    }

    /**
     * @return the unique identifier.
     */
    public String getId() {
        return id;
    }

    /**
     * @return the uri of the image.
     */
    public String getUri() {
        return uri;
    }

    /**
     * @return the file path of the image.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Compares only the id, and a null id equals only another null id.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final MediaReference that = (MediaReference) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(id);
        parcel.writeString(uri);
        parcel.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Puts each field on its own line to make log output easier to read.
        return "MediaReference{" +
                "id='" + id + '\'' + "\n" +
                ", uri='" + uri + '\'' + "\n" +
                ", filePath='" + filePath + '\'' + "\n" +
                '}';
    }
}
