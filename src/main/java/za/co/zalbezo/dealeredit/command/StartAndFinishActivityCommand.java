/*
 * Starts the intent and then finishes the launching activity, which removes it from the back
 * stack.
 */
package za.co.zalbezo.dealeredit.command;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity and finishes the initiating one
 */
public class StartAndFinishActivityCommand extends StartActivityCommand {

    public StartAndFinishActivityCommand(final Activity activity, final Intent intent) {
        super(activity, intent);
    }

    @Override
    public void execute() {
        super.execute();
        activity.finish();
    }
}
