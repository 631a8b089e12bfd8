package za.co.zalbezo.dealeredit.command;

import android.view.View;

/**
 * Command pattern: wrapper
 */
public final class CommandWrapper {

    private CommandWrapper() {
    }

    /**
     * Command pattern
     * <p/>
     * This class wraps the execute() method of a command into a View.OnClickListener.onClick() to be used as the
     * concrete implementation to handle a button click event.
     *
     * @param command The action that the button click should execute command
     * @return A new View.OnClickListener
     */
    public static View.OnClickListener onClick(final ICommand command) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                command.execute();
            }
        };
    }
}
