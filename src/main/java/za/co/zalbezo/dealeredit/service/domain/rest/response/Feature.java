/*
 * Holds a feature name and a flag marking it as standard, exposed through getters only.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

public class Feature {

	private String featureName;

	private boolean standardFeature;

	public String getFeatureName() {
		return featureName;
	}

	public boolean isStandardFeature() {
		return standardFeature;
	}
}
