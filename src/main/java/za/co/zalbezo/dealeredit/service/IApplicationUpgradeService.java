/*
 * Returns the minimum required version code, throwing separate exceptions for a missing network
 * and a service failure.
 */
package za.co.zalbezo.dealeredit.service;

import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;

public interface IApplicationUpgradeService {

    int getMinimumRequiredVersionCode() throws NoNetworkException, ServiceFailureException;
}
