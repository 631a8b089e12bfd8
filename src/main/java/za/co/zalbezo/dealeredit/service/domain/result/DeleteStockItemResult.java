package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates a delete stock item result.
 */
@XMLObject(value = "//deleteStockItemResult")
public class DeleteStockItemResult extends BaseResult {
}
