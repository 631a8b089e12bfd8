/*
 * Starts the given intent from the given activity when executed. The activity field is protected
 * so subclasses such as StartAndFinishActivityCommand can act on it after starting.
 */
package za.co.zalbezo.dealeredit.command;

import android.app.Activity;
import android.content.Intent;

/**
 * Command pattern: concrete command that starts an activity
 */
public class StartActivityCommand implements ICommand {

    protected final Activity activity;
    private final Intent intent;

    public StartActivityCommand(final Activity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void execute() {
        activity.startActivity(intent);
    }

}
