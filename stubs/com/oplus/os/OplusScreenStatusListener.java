// Stands in for the maker's OS screen-status callback that OplusPowerManager calls on screen off and on.
package com.oplus.os;

public abstract class OplusScreenStatusListener {
    public void onScreenOff() {
    }

    public void onScreenOn() {
    }
}
