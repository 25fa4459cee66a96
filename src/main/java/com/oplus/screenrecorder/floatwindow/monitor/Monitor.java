/*
 * Lifecycle contract for the monitors here: start begins listening and stop ends it.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

public interface Monitor {
    void start();
    void stop();
}
