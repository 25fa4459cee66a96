// Stands in for the maker's status-bar manager (android.app.OplusStatusBarManager): collapses the panels through StatusBarManager.
package android.app;

import android.content.Context;
import android.os.RemoteException;

public class OplusStatusBarManager {
    public void collapsePanels() throws RemoteException {
        ((StatusBarManager) ActivityThread.currentApplication().getSystemService(Context.STATUS_BAR_SERVICE)).collapsePanels();
    }
}
