package za.co.zalbezo.dealeredit.service.observer;

/**
 * This interface allows a UI element to listen to when an error is experienced during the login process.
 */
public interface IOnErrorDuringLoginListener {

    /**
     * Called when an error is experienced during the login process.
     *
     * @param errorMessage error description
     */
    void onErrorDuringLogin(String errorMessage);
}
