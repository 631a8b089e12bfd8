/*
 * Callbacks reporting whether deleting one stock item, named by primary key and id, succeeded or
 * failed.
 */
package za.co.zalbezo.dealeredit.command.listener;

/**
 * Called to delete stock listing
 */
public interface DeleteStockItemListener {

    void onDeleteStockItemSuccess(Long stockItemPrimaryKey, String stockItemId);

    void onDeleteStockItemFailure(Long stockItemPrimaryKey, String stockItemId);

}
