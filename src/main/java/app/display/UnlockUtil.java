/*
 * Asks OplusWindowManager to request the keyguard with a fixed reason string; a RemoteException or
 * NoSuchMethodError is logged at debug level and swallowed, while other errors propagate.
 */
package app.display;

import android.os.RemoteException;
import android.view.OplusWindowManager;

public final class UnlockUtil {
    public static final UnlockUtil INSTANCE = new UnlockUtil();

    private UnlockUtil() {
    }

    public static final void unlockOrShow() {
        try {
            OplusWindowManager oplusWindowManager = new OplusWindowManager();
            oplusWindowManager.requestKeyguard("unlockOrShowSecurity");
        } catch (RemoteException e) {
            RecorderLog.debug("UnlockUtil e = " + e.getMessage());
        } catch (NoSuchMethodError e) {
            RecorderLog.debug("UnlockUtil e = " + e.getMessage());
        }
    }
}
