/*
 * Holds a first and a last Integer, either of which may be null, read through getters.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

public class Sequence {

	private Integer first;

	private Integer last;

	public Integer getFirst() {
		return first;
	}

	public Integer getLast() {
		return last;
	}
}
