/*
 * Reacts to system memory callbacks only by flagging a pending sync on the application state when
 * the app's UI is hidden; configuration changes and low-memory calls do nothing.
 */
package za.co.zalbezo.dealeredit.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import za.co.zalbezo.dealeredit.DealerEditApplication;

public class MemoryManager implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // Any other trim level falls through the switch with no effect.
        switch (level) {
            // the UI is hidden, so flag that a sync is needed
            case TRIM_MEMORY_UI_HIDDEN:
                DealerEditApplication.getAppState().setHasToSync(true);
                break;
        }

    }
}
