package za.co.zalbezo.dealeredit.listener;

/**
 * The position arguments identify the affected item in the stock list.
 */
public interface IOnStockListStatusChangedListener {

    void stockItemRemoved(int position);

    void stockItemRemovalCancelled(int position);

    void quickSearchFinished();
}
