/*
 * Abstract base class that declares no fields or methods.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

public abstract class MonitorBase {
}
