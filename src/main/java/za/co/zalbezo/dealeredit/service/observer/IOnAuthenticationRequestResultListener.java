package za.co.zalbezo.dealeredit.service.observer;

import za.co.zalbezo.dealeredit.domain.User;

/**
 * This interface allows a UI class to listen to authentication request result.
 */
public interface IOnAuthenticationRequestResultListener extends IOnErrorDuringLoginListener {

    /**
     * Called when the authentication request has been successful.
     *
     * @param user user who has been validate
     */
    void onAuthenticationRequestSuccess(User user);
}
