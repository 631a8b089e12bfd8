package za.co.zalbezo.dealeredit.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class to manage various commands that can be cancelled. Each command is uniquely identified by a String key.
 */
public final class CommandManager {

    private static final Map<String, List<BaseCancellableCommand>> COMMANDS = new HashMap<>();

    private CommandManager() {
    }

    public static CommandManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void executeCancellableCommand(String key, BaseCancellableCommand command) {
        if (!COMMANDS.containsKey(key)) {
            COMMANDS.put(key, new ArrayList<BaseCancellableCommand>());
        }
        COMMANDS.get(key).add(command);
        command.preExecute();
        command.execute();
    }

    /**
     * This method will cancel older commands before executing the new command. The older commands remain in the
     * COMMANDS map until cleanUpCommands() is called and the command state is FINISHED or CANCELLED.
     *
     * @param key     key to identify the cancellable task type
     * @param command Command to cancel previous commands and then execute the provided command (new task instance)
     */
    public void executeOverridingCancellableCommand(String key, BaseCancellableCommand command) {
        synchronized (this) {
            if (!COMMANDS.containsKey(key)) {
                COMMANDS.put(key, new ArrayList<BaseCancellableCommand>());
            }
            List<BaseCancellableCommand> list = COMMANDS.get(key);
            for (BaseCancellableCommand baseCancellableCommand : list) {
                baseCancellableCommand.cancel();
            }

            //update list with newest command and execute command
            list.add(command);
            command.preExecute();
            command.execute();
        }
    }

    /**
     * This method will cause currently running commands to be cancelled and then remove all references to the command from the COMMANDS map.
     *
     * @param key The key to identify the command
     */
    public void cancelRunningCommands(String key) {
        synchronized (this) {
            if (COMMANDS.containsKey(key)) {
                // For each running command in the list, call cancel (thread will continue in memory but state is cancelled)
                for (BaseCancellableCommand command : COMMANDS.get(key)) {
                    if (command.isRunning()) {
                        command.cancel();
                    }
                }
                // Clean up the commands
                cleanUpCommands(key);
            }
        }
    }

    /**
     * This method removes finished and cancelled commands from the COMMANDS map, and the key itself once no commands remain.
     *
     * @param key The key to identify the command
     */
    public void cleanUpCommands(String key) {
        synchronized (this) {
            List<BaseCancellableCommand> list = COMMANDS.get(key);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    BaseCancellableCommand cmd = list.get(i);
                    if (cmd.isFinished() || cmd.isCancelled()) {
                        list.remove(cmd);
                    }
                }
                if (list.isEmpty()) {
                    COMMANDS.remove(key);
                }
            }
        }
    }

    /**
     * The Singleton Design Pattern - Effective Java 2nd Edition (Joshua Bloch) Item 71
     */
    private static final class InstanceHolder {

        private static final CommandManager INSTANCE = new CommandManager();
    }
}
