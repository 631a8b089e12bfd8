/*
 * Tracks a command's lifecycle in one field behind synchronized accessors, so cancel() on one
 * thread and state checks on another see the same value. CommandManager calls preExecute() before
 * execute(), and subclasses call postExecute() when their work ends.
 */
package za.co.zalbezo.dealeredit.command;

/**
 * Command pattern: command
 */
public abstract class BaseCancellableCommand implements ICommand {

    /**
     * Null until preExecute() runs, so all three state queries return false before then.
     */
    private State state;

    /**
     * Marks the command as cancelled. Subclasses may additionally stop their own background work.
     */
    public void cancel() {
        setState(State.CANCELLED);
    }

    public boolean isRunning() {
        return getState() == State.RUNNING;
    }

    public boolean isFinished() {
        return getState() == State.FINISHED;
    }

    public boolean isCancelled() {
        return getState() == State.CANCELLED;
    }

    void preExecute() {
        setState(State.RUNNING);
    }

    protected void postExecute() {
        setState(State.FINISHED);
    }

    private synchronized State getState() {
        return state;
    }

    private synchronized void setState(State state) {
        this.state = state;
    }

    private enum State {
        RUNNING,
        FINISHED,
        CANCELLED
    }
}
