/*
 * Callback that ObservableModel.notifyListeners invokes with the notifying model.
 */
package app.core;

public interface Observer
{
    public abstract void onChanged(ObservableModel model);
}
