package za.co.zalbezo.dealeredit.listener;

/**
 * stockItemRemoved gets the number of items removed; stockItemRemovalCancelled gets the position of
 * the affected item in the stock list.
 */
public interface IOnStockListStatusChangedListener {

    void stockItemRemoved(int removedCount);

    void stockItemRemovalCancelled(int position);

    void quickSearchFinished();
}
