/*
 * Holds a string-to-string map in mobileForceUpdate, returned by getMinimumRequiredVersions;
 * unlike its sibling responses, it has no isSuccess.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.Map;

public class MinimumRequiredVersionsResponse {

	private Map<String, String> mobileForceUpdate;

	public Map<String, String> getMinimumRequiredVersions() { return mobileForceUpdate; }
}
