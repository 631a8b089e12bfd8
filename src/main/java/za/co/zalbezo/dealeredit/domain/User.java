/*
 * A plain mutable holder with no checks of its own: every field starts out null and is changed
 * only through its matching setter.
 */
package za.co.zalbezo.dealeredit.domain;

/**
 * Credentials of the user logging in, with the dealer id and access key the login obtains.
 */
public final class User {

    private String username;
    private String password;
    /**
     * Boxed Integer rather than int, so the dealer id can stay null until it is set.
     */
    private Integer dealerId;
    private String accessKey;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getDealerId() {
        return dealerId;
    }

    public void setDealerId(Integer dealerId) {
        this.dealerId = dealerId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }
}
