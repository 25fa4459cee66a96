// Stands in for the maker's thermal helper: reads the device temperature from the battery status broadcast.
package com.oplus.util;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class OplusHoraeThermalHelper {
    private static final OplusHoraeThermalHelper INSTANCE = new OplusHoraeThermalHelper();

    public static OplusHoraeThermalHelper getInstance() {
        return INSTANCE;
    }

    /** Degrees Celsius; the battery broadcast gives tenths of a degree. */
    public float getCurrentThermal() {
        Intent battery = ActivityThread.currentApplication()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
