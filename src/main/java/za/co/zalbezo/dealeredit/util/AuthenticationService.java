/*
 * Bound service that exposes account authentication by returning the binder of an
 * AccountAuthenticator.
 */
package za.co.zalbezo.dealeredit.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh authenticator is built around this service on each bind.
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }

}
