package za.co.zalbezo.dealeredit.service.observer;

import za.co.zalbezo.dealeredit.domain.User;

/**
 * This interface allows a UI class to listen to get advertiser request result.
 */
public interface IOnAdvertiserRequestResultListener extends IOnErrorDuringLoginListener {

    /**
     * Called when the advertiser request has been successful.
     *
     * @param user user who has been validated
     */
    void onAdvertiserRequestSuccess(User user);
}
