/*
 * Subclass of the backup SDK's plugin service that adds no members of its own.
 */
package com.oplus.screenrecorder.setting.backup;

import com.oplus.backup.sdk.component.BRPluginService;

public class ScreenRecorderBRPluginService extends BRPluginService {
}
