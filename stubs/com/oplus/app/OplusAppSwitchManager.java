// Stands in for the maker's app-switch manager: tells registered observers when a configured app enters or exits the front.
package com.oplus.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OplusAppSwitchManager {
    /** Config type for whole apps (as opposed to single activities). */
    public static final int APP_SWITCH_CONFIG_TYPE_APP = 2;

    public interface OnAppSwitchObserver {
        void onAppEnter(OplusAppEnterInfo info);

        void onAppExit(OplusAppExitInfo info);

        void onActivityEnter(OplusAppEnterInfo info);

        void onActivityExit(OplusAppExitInfo info);
    }

    private static final OplusAppSwitchManager INSTANCE = new OplusAppSwitchManager();
    private final Map<OnAppSwitchObserver, OplusAppSwitchConfig> observers = new LinkedHashMap<>();

    public static OplusAppSwitchManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean registerAppSwitchObserver(Context context, OnAppSwitchObserver observer, OplusAppSwitchConfig config) {
        observers.put(observer, config);
        return true;
    }

    public synchronized boolean unregisterAppSwitchObserver(Context context, OnAppSwitchObserver observer) {
        return observers.remove(observer) != null;
    }

    /** The system's side: the front app changes from one package to another. */
    public void switchApp(String fromPackage, String toPackage) {
        List<OnAppSwitchObserver> exits = new ArrayList<>();
        List<OnAppSwitchObserver> enters = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<OnAppSwitchObserver, OplusAppSwitchConfig> entry : observers.entrySet()) {
                List<String> packages = entry.getValue().configs.get(APP_SWITCH_CONFIG_TYPE_APP);
                if (packages == null) {
                    continue;
                }
                if (fromPackage != null && packages.contains(fromPackage)) {
                    exits.add(entry.getKey());
                }
                if (toPackage != null && packages.contains(toPackage)) {
                    enters.add(entry.getKey());
                }
            }
        }
        OplusAppExitInfo exitInfo = new OplusAppExitInfo();
        exitInfo.targetName = fromPackage;
        for (OnAppSwitchObserver observer : exits) {
            observer.onAppExit(exitInfo);
        }
        OplusAppEnterInfo enterInfo = new OplusAppEnterInfo();
        enterInfo.targetName = toPackage;
        for (OnAppSwitchObserver observer : enters) {
            observer.onAppEnter(enterInfo);
        }
    }
}
