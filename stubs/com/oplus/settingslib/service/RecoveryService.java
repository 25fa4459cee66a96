// Stand-in for the maker's settings library RecoveryService: the settings app binds it and calls it to reset this app's settings.
package com.oplus.settingslib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public abstract class RecoveryService extends Service {
    /**
     * Puts the app's own settings back to their defaults; true when done.
     */
    public abstract boolean a(Context context);

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != FIRST_CALL_TRANSACTION) {
                    return false;
                }
                boolean done = a(RecoveryService.this);
                if (reply != null) {
                    reply.writeInt(done ? 1 : 0);
                }
                return true;
            }
        };
    }
}
