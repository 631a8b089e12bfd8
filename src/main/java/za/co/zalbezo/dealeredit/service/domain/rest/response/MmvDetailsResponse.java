/*
 * Empty type with no fields, used as the list element at the bottom of MmvResponse.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

public class MmvDetailsResponse {
}
