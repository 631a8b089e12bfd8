/*
 * Gives a view nested lists, keyed by two string levels, for one metadata list type.
 */
package za.co.zalbezo.dealeredit.ui.view;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;

public interface IDependentListingView {
    void fillDependentValues(StockMetadataListType stockMetadataListType, Map<String, Map<String, List<String>>> data);
}
