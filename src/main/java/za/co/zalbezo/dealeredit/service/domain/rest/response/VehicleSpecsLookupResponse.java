/*
 * Response whose list of VehicleSpecResponse results is returned by getResult; success comes from
 * the base error list.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.List;

public class VehicleSpecsLookupResponse extends BaseRestResponse {

	private List<VehicleSpecResponse> results;

	public List<VehicleSpecResponse> getResult() {
		return results;
	}
}
