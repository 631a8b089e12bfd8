/*
 * Wraps a three-level string-keyed map whose leaves are lists of MmvDetailsResponse, which getMmv
 * returns as stored.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.List;
import java.util.Map;

public class MmvResponse {

	private Map<String, Map<String, Map<String, List<MmvDetailsResponse>>>> mmv;

	public Map<String, Map<String, Map<String, List<MmvDetailsResponse>>>> getMmv() {
		return mmv;
	}
}
