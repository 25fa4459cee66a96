/*
 * Runs the recorder's backup and restore plugins as the backup engine would, loading each through
 * ScreenRecorderBRPluginService.loadPlugin with a progress callback and an engine config rooted in
 * a directory under the app's files. The first test backs up changed settings, checks that the XML
 * file was written under Setting/ScreenRecorder, resets the settings and restores them. The second
 * restores from a directory that does not exist and expects the settings unchanged and a result of
 * 1.
 */
package com.oplus.screenrecorder.setting.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.display.RecorderSettings;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gathers progress bundles from every plugin loaded in a test; the last one holds the
     * completed count.
     */
    private final List<Bundle> progress = new ArrayList<>();

    private Object plugin(String key, String root) throws Exception {
        ScreenRecorderBRPluginService service = Robolectric.setupService(ScreenRecorderBRPluginService.class);
        // The same root is passed as both config paths.
        return service.loadPlugin(key, progress::add, new BREngineConfig(root, root));
    }

    @Test
    public void backupThenRestoreGivesTheSettingsBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecorderSettings settings = RecorderSettings.getInstance(app);
        settings.setAudioSource(2);
        settings.setFrameRate(30);
        settings.setCameraEnabled(true);
        settings.setResolutionLevel(2);
        String root = new File(app.getFilesDir(), "br").getPath();
        BackupPlugin backup = (BackupPlugin) plugin("backup_plugin", root);
        // The plugin is driven in engine order: prepare, then backup, then destroy, whose bundle
        // carries br_result.
        backup.onPrepare(new Bundle());
        backup.onBackup(new Bundle());
        assertEquals(1, backup.onDestroy(new Bundle()).getInt("br_result"));
        assertTrue(new File(root, "Setting/ScreenRecorder/screenRecorder.xml").isFile());

        settings.setAudioSource(0);
        settings.setFrameRate(0);
        settings.setCameraEnabled(false);
        settings.setResolutionLevel(0);
        // The settings were zeroed above, so any restored value must come from the backup file.
        RestorePlugin restore = (RestorePlugin) plugin("restore_plugin", root);
        restore.onPrepare(new Bundle());
        restore.onRestore(new Bundle());

        assertEquals(2, settings.getAudioSource());
        assertEquals(30, settings.getFrameRate());
        assertTrue(settings.isCameraEnabled());
        assertEquals(2, settings.getResolutionLevel(1));
        // The last progress report counts one completed item.
        assertEquals(1, progress.get(progress.size() - 1).getInt("completed_count"));
    }

    @Test
    public void restoreOfAMissingFileEndsWithoutChangingAnything() throws Exception {
        RecorderSettings settings = RecorderSettings.getInstance(app);
        settings.setAudioSource(2);
        // The "none" directory is never created, so no backup file exists there.
        RestorePlugin restore = (RestorePlugin) plugin("restore_plugin", new File(app.getFilesDir(), "none").getPath());
        restore.onPrepare(new Bundle());

        restore.onRestore(new Bundle());

        assertEquals(2, settings.getAudioSource());
        // Even with nothing restored, destroy still reports br_result 1.
        assertEquals(1, restore.onDestroy(new Bundle()).getInt("br_result"));
    }
}
