// Stands in for the maker's window-manager extension: a plain phone has no keyguard request, so the call changes nothing.
package android.view;

import android.os.RemoteException;

public class OplusWindowManager {
    public void requestKeyguard(String reason) throws RemoteException {
    }
}
