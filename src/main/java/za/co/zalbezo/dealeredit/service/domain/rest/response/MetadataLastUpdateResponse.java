/*
 * Response holding a three-level string-keyed map ending in Long values, which getLastUpdate
 * returns unchanged.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.Map;

public class MetadataLastUpdateResponse extends BaseRestResponse {

	private Map<String, Map<String, Map<String, Long>>> lastUpdate;

	public Map<String, Map<String, Map<String, Long>>> getLastUpdate() {
		return lastUpdate;
	}
}
