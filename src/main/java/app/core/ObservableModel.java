/*
 * Base class that keeps a list of Observer objects and calls onChanged on each of them when
 * notifyListeners runs.
 */
package app.core;

import java.util.Vector;

public abstract class ObservableModel
{
    private Vector listeners = new Vector();
    
    public final void addListener(Observer listener)
    {
        if(!listeners.contains(listener))
        {
            listeners.addElement(listener);
        }
        // This notifies every listener, not only the new one, so the newcomer sees the current
        // state at once. A repeated add also triggers it.
        notifyListeners();
    }
    
    public final void removeListeners()
    {
        listeners.removeAllElements();
    }
    
    public final void notifyListeners()
    {
        for(int i=0; i<listeners.size(); i++)
        {
            Observer l = (Observer)(listeners.elementAt(i));
            l.onChanged(this);
        }
    }
}
