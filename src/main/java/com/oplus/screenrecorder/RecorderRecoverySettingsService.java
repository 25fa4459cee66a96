/*
 * Recovery service whose callback resets the float-window settings through
 * FloatWindowComponentProvider and reports success by returning true. onStartCommand returns
 * START_NOT_STICKY, so the system does not recreate the service after killing it.
 */
package com.oplus.screenrecorder;

import android.content.Context;
import android.content.Intent;

import com.oplus.settingslib.service.RecoveryService;

public class RecorderRecoverySettingsService extends RecoveryService {
    @Override // com.oplus.settingslib.service.RecoveryService
    public boolean a(Context context) {
        FloatWindowComponentProvider.resetSettings(context);
        return true;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This service starts no work of its own.
        return START_NOT_STICKY;
    }
}
