/*
 * Requests an access key for a user, reporting the result to a SOAP 1.1 observer.
 */
package za.co.zalbezo.dealeredit.service;

import com.alexgilleran.icesoap.observer.SOAP11Observer;

import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.domain.result.GetAccessKeyResult;

public interface ITokenService {

    void getAccessKey(User user, SOAP11Observer<GetAccessKeyResult> observer);
}
