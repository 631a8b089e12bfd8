/*
 * One-method action contract that CommandWrapper and CommandManager trigger through execute().
 */
package za.co.zalbezo.dealeredit.command;

/**
 * Command pattern
 */
public interface ICommand {
    void execute();
}
