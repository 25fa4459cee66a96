// Stands in for the maker's power manager: reports the screen turning off and on (from the system broadcasts) to its listeners.
package android.os;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.os.OplusScreenStatusListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class OplusPowerManager {
    private static final Map<OplusScreenStatusListener, BroadcastReceiver> LISTENERS = new LinkedHashMap<>();

    public void registerScreenStatusListener(OplusScreenStatusListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onScreenOff();
                } else {
                    listener.onScreenOn();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        synchronized (LISTENERS) {
            if (LISTENERS.containsKey(listener)) {
                return;
            }
            LISTENERS.put(listener, receiver);
        }
        ActivityThread.currentApplication().registerReceiver(receiver, filter);
    }

    public void unregisterScreenStatusListener(OplusScreenStatusListener listener) {
        BroadcastReceiver receiver;
        synchronized (LISTENERS) {
            receiver = LISTENERS.remove(listener);
        }
        if (receiver != null) {
            ActivityThread.currentApplication().unregisterReceiver(receiver);
        }
    }
}
