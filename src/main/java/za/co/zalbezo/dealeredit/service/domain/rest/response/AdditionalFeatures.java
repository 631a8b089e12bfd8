/*
 * Holds an id and a name behind getters, and is visible only inside this package.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

class AdditionalFeatures {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
