/*
 * Maps one integer setting value read from a backup to the value to restore.
 */
package com.oplus.screenrecorder.setting.backup.filter;

public interface DataFilter {

    int filter(int in);
}
