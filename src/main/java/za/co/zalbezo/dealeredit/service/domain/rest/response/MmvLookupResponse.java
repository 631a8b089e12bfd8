/*
 * Response mapping string keys to inner string-keyed maps of MmvResponse, which its getter returns
 * unchanged.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.Map;

public class MmvLookupResponse extends BaseRestResponse {

	private Map<String, Map<String, MmvResponse>> mmvLookup;

	public Map<String, Map<String, MmvResponse>> getMmvLookup() {
		return mmvLookup;
	}
}
