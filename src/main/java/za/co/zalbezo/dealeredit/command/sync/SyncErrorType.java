/*
 * Categories of sync failure, each tied to the Android string resource id of its user-facing
 * message, which getMessageResourceId returns.
 */
package za.co.zalbezo.dealeredit.command.sync;

import za.co.zalbezo.dealeredit.R;

public enum SyncErrorType {
    GENERAL_FAILED(R.string.sync_failed),
    UPLOAD_FAILED(R.string.sync_upload_failed),
    DOWNLOAD_FAILED(R.string.sync_download_failed),
    DELETE_FAILED(R.string.sync_deletion_failed);

    private final int messageResourceId;

    private SyncErrorType(int messageResourceId) {
        this.messageResourceId = messageResourceId;
    }

    public int getMessageResourceId() {
        return messageResourceId;
    }
}
