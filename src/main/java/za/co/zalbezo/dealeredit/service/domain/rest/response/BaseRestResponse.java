/*
 * Response base whose isSuccess is true exactly when its error list is null or empty.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.List;

public abstract class BaseRestResponse {

    private List<String> errors;

    public boolean isSuccess() {
        return (errors == null || errors.isEmpty());
    }

}
