package za.co.zalbezo.dealeredit.service.impl;

import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.domain.result.BaseResult;

/**
 * A base service class that contains relevant fields and methods required by
 * most SOAP services to call the underlying web service.
 */
abstract class DefaultBaseSoapService extends DefaultBaseRestService {

    /**
     * Checks the given {@link BaseResult} to ensure that it is successful.
     *
     * @param result The result to be checked
     * @throws ServiceFailureException Thrown if there was a problem with the
     *                                 service call
     */
    void checkResponse(BaseResult result)
            throws ServiceFailureException {
        // Check the response
        if (result == null
                || !result.isResultTypeSuccess()) {
            // A null result fails just like a non-success result type. This overloads the two
            // inherited checkResponse methods rather than replacing them.
            throw new ServiceFailureException("Error occurred during service call!");
        }
    }
}
