/*
 * Response whose categories map holds feature lists keyed by string; getFeatures returns that same
 * map.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.List;
import java.util.Map;

public class FeaturesLookupResponse extends BaseRestResponse {

	private Map<String, List<Feature>> categories;

	public Map<String, List<Feature>> getFeatures() {
		return categories;
	}
}
