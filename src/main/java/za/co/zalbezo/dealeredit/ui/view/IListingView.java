/*
 * Receives a value list for a metadata list type, plus a preselected value.
 */
package za.co.zalbezo.dealeredit.ui.view;

import java.util.List;

import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;

public interface IListingView {
    void fillValues(StockMetadataListType dataIdentifier, List<String> data, String preselectedValue);
}
