package za.co.zalbezo.dealeredit.service.observer;

import za.co.zalbezo.dealeredit.domain.User;

/**
 * This interface allows a UI class to listen to get URSLite AccessKey request result.
 */
public interface IOnAccessKeyRequestResultListener extends IOnErrorDuringLoginListener {

    /**
     * Called when the token request has been successful.
     *
     * @param user user who has been validated
     */
    void onAccessKeyRequestSuccess(User user);
}
