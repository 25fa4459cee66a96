package core;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import log.AppLog;

public class BinderCache {
    private final Map binders = Collections.synchronizedMap(new HashMap());
    /**
     * volatile is needed so the double-checked lazy init publishes a fully built instance.
     */
    private static volatile BinderCache instance;

    public static BinderCache getInstance() {
        if (instance == null) {
            synchronized (BinderCache.class) {
                if (instance == null) {
                    instance = new BinderCache();
                }
            }
        }
        return instance;
    }

    private void removeBinder(String key) {
        binders.remove(key);
        AppLog.d("Epona->BinderCache", "unregister cached binder： " + key);
    }

    public IBinder getBinder(String key) {
        return (IBinder) binders.get(key);
    }

    /**
     * The entry removes itself when the remote process dies. If linkToDeath throws, for example
     * because the binder is already dead, the entry stays cached.
     */
    public void putBinder(String key, IBinder binder) {
        binders.put(key, binder);
        try {
            BinderCache cache = this;
            binder.linkToDeath(() -> {
                cache.removeBinder(key);
            }, 0);
        } catch (RemoteException e) {
            AppLog.i("Epona->BinderCache", e.toString());
        }
    }
}
