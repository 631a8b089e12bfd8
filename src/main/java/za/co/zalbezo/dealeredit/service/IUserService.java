/*
 * Authenticates a user with an access key, delivering the outcome to a SOAP 1.1 observer rather
 * than returning it.
 */
package za.co.zalbezo.dealeredit.service;

import com.alexgilleran.icesoap.observer.SOAP11Observer;

import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.domain.result.AuthenticationResult;

public interface IUserService {

    void authenticate(String accessKey, User user, SOAP11Observer<AuthenticationResult> observer);
}
