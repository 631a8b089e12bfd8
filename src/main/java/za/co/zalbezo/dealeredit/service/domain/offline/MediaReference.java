/*
 * An ActiveAndroid row describing one media item of an offline stock item: a media reference id, a
 * local file path and a URI, each stored as a string. Its stock_item_id foreign key cascades, so
 * deleting the owning stock item also deletes these rows.
 */
package za.co.zalbezo.dealeredit.service.domain.offline;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "id", name = "table_media_reference")
public class MediaReference extends Model {

    /**
     * Supplies the column name to the filePath annotation below.
     */
    private static final String FIELD_FILE_PATH = "file_path";

    @Column(name = "stock_item_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private StockItem stockItem;
    @Column(name = "media_reference_id")
    private String mediaReferenceId;
    @Column(name = FIELD_FILE_PATH)
    private String filePath;
    @Column(name = "uri")
    private String uri;

    public StockItem getStockItem() {
        return stockItem;
    }

    public void setStockItem(StockItem stockItem) {
        this.stockItem = stockItem;
    }

    public String getMediaReferenceId() {
        return mediaReferenceId;
    }

    public void setMediaReferenceId(String mediaReferenceId) {
        this.mediaReferenceId = mediaReferenceId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
