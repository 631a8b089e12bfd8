package za.co.zalbezo.dealeredit.command.sync;

import za.co.zalbezo.dealeredit.command.BaseCancellableCommand;

/**
 * A base class which can be used to create commands which retry N times. If
 * initTries is not invoked at the start of execute() and doTry() and canTry() are not called
 * at the appropriate points, the command could retry infinitely
 */
public abstract class BaseRetryCommand extends BaseCancellableCommand {

    public static final int DEFAULT_MAX_TRIES = 3;

    private final int maxTries;

    private int tries;

    /**
     * Create a new retry command with the default number of maximum tries
     */
    public BaseRetryCommand() {
        this(DEFAULT_MAX_TRIES);
    }

    public BaseRetryCommand(int maxTries) {
        // Clamped so a zero or negative limit still allows one attempt.
        this.maxTries = Math.max(1, maxTries);
    }

    protected synchronized void initTries() {
        tries = 0;
    }

    /**
     * Increment the try count for the command
     */
    protected synchronized void doTry() {
        tries++;
    }

    /**
     * Return whether the command can be attempted another time or not
     */
    protected boolean canTry() {
        // With maxTries 3, the third doTry makes tries 3 and this returns false, so there are
        // three attempts in total.
        return tries < maxTries;
    }
}
