/*
 * Response mapping two levels of string keys to StockMetadata, returned unchanged by
 * getStockMetadata; isSuccess comes from the base class.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.Map;

public class StockMetadataResponse extends BaseRestResponse {

	private Map<String, Map<String, StockMetadata>> stockMetadata;

	public Map<String, Map<String, StockMetadata>> getStockMetadata() {
		return stockMetadata;
	}
}
