/*
 * Returns the user to the stock list screen by running a StartAndFinishActivityCommand with a
 * prepared intent.
 */
package za.co.zalbezo.dealeredit.util;

import android.app.Activity;
import android.content.Intent;

import za.co.zalbezo.dealeredit.command.StartAndFinishActivityCommand;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;

public final class NavigationUtil {

    private NavigationUtil() {
    }

    public static void navigateToStockList(Activity context) {
        Intent intent = new Intent(context, ListStockItemsActivity.class);
        // If a stock list activity is already in the task, CLEAR_TOP finishes the activities above
        // it rather than adding another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StartAndFinishActivityCommand command = new StartAndFinishActivityCommand(context, intent);
        // The command runs at once rather than through CommandManager.
        command.execute();
    }
}
