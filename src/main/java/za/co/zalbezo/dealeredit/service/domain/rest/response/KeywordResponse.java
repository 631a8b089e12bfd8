/*
 * Response carrying keyword strings in keywordTags, which getKeywords returns as stored.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.List;

public class KeywordResponse extends BaseRestResponse {

	private List<String> keywordTags;

	public List<String> getKeywords() {
		return keywordTags;
	}
}
