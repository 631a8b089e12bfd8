package za.co.zalbezo.dealeredit.command.listener;

import za.co.zalbezo.dealeredit.domain.MediaReference;

/**
 * Called to upload the image associated with listing
 */
public interface UploadStockImageListener {

    /**
     * Success carries the media reference for the uploaded image.
     */
    void onUploadStockImageSuccess(MediaReference mediaReference);

    void onUploadStockImageFailure();

}
