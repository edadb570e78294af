package app.forms;

/**
 * A screen that shows the stored number and is told when it changes.
 */
public interface Refreshable {
    /**
     * Called after each change of the stored number, so the screen can show it again.
     */
    public abstract void refresh();
}
