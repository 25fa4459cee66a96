/*
 * Backs up screen recorder settings as a small XML file for the host backup engine. The engine
 * drives it in order: onCreate builds the serializer, the string buffer and the two settings
 * sources; onPrepare derives the target file path; onBackup reads the current settings into XML in
 * memory and then writes the UTF-8 bytes through a file descriptor obtained for that path.
 * onCancel sets a shared flag that stops the write step and turns the result reported by onDestroy
 * into a cancel code. Progress is always reported as one of one item, whether or not a file was
 * written.
 */
package com.oplus.screenrecorder.setting.backup;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import dialog.ConfigLoader;

import app.display.AppContext;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.RecorderSettings;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlSerializer;

public class ScreenRecorderBackupPlugin extends BackupPlugin {
    /**
     * Platform line separator, written as text nodes so the XML file is laid out one element per
     * line.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String SUB_TAG_INDENT = "        ";
    private static final String SUPER_TAG_INDENT = "    ";
    private static final String TAG = RecorderLog.padTag("ScreenRecorderBackupPlugin");
    /**
     * Set only by onCancel and never cleared here; read by endXmlComposeToWrite and onDestroy.
     */
    private boolean mBpCancel = false;
    private Context mContext;
    /**
     * Null until onPrepare runs; onBackup skips composing and writing while it is null.
     */
    private String mScreenRecorderBackupFile;
    private String mScreenRecorderDataRoot;
    private RecorderSettings mSettingDataMgr;
    private ConfigLoader mSettingDataUtil;
    /**
     * Receives the serialized XML in startXmlCompose and is read back as a whole string in
     * endXmlComposeToWrite.
     */
    private StringWriter mStringWriter;
    private XmlSerializer mXmlSerializer;

    /**
     * Writes a newline plus indentation as text; failures are only logged, so formatting problems
     * never raise out of this method.
     */
    private void addNewlineAndIndent(String padding) {
        try {
            this.mXmlSerializer.text(LINE_SEPARATOR);
            this.mXmlSerializer.text(padding);
        } catch (Exception e) {
            RecorderLog.debugConcat(TAG, " backup addNewlineAndIndent   e " + e.getMessage());
        }
    }

    /**
     * A cancel that arrives before this point skips the write even though the XML has already been
     * composed.
     */
    private void endXmlComposeToWrite() {
        if (!this.mBpCancel) {
            String xml = this.mStringWriter.toString();
            if (xml != null) {
                RecorderLog.debugConcat(TAG, " backup endXmlComposeToWrite writeToFile: " + xml);
                writeToFile(this.mScreenRecorderBackupFile, xml.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Builds screen_recorder > id > one child per setting, reading each value at call time; an
     * exception stops at the failing tag and is only logged, leaving a partial document in the
     * writer that the following write step still sends.
     */
    private void startXmlCompose() {
        RecorderLog.debugConcat(TAG, " backup startXmlCompose");
        try {
            this.mXmlSerializer.setOutput(this.mStringWriter);
            this.mXmlSerializer.startDocument("UTF-8", true);
            this.mXmlSerializer.text(LINE_SEPARATOR);
            this.mXmlSerializer.startTag(null, ScreenRecorderBackupConfig.TAG_SCREEN_RECORDER);
            addNewlineAndIndent(SUPER_TAG_INDENT);
            this.mXmlSerializer.startTag(null, ScreenRecorderBackupConfig.TAG_SCREEN_RECORDER_ID);
            addNewlineAndIndent(SUB_TAG_INDENT);
            this.mXmlSerializer.startTag(null, "version_id");
            // For example a device supporting 1440 writes version_id 2, any other device writes 1.
            this.mXmlSerializer.text(String.valueOf(RecorderPlatformUtil.isSupport1440(AppContext.getContext()) ? 2 : 1));
            this.mXmlSerializer.endTag(null, "version_id");
            addNewlineAndIndent(SUB_TAG_INDENT);
            this.mXmlSerializer.startTag(null, "recording_settings_record_touches");
            // Boolean settings are stored as 1 or 0 text.
            this.mXmlSerializer.text(String.valueOf(this.mSettingDataMgr.isRecordTouchesEnabled(this.mContext) ? 1 : 0));
            this.mXmlSerializer.endTag(null, "recording_settings_record_touches");
            addNewlineAndIndent(SUB_TAG_INDENT);
            this.mXmlSerializer.startTag(null, "recording_settings_enable_camera");
            this.mXmlSerializer.text(String.valueOf(this.mSettingDataMgr.isCameraEnabled() ? 1 : 0));
            this.mXmlSerializer.endTag(null, "recording_settings_enable_camera");
            addNewlineAndIndent(SUB_TAG_INDENT);
            this.mXmlSerializer.startTag(null, "recording_settings_audio_source");
            this.mXmlSerializer.text(String.valueOf(this.mSettingDataMgr.getAudioSource()));
            this.mXmlSerializer.endTag(null, "recording_settings_audio_source");
            // Level 3 is the custom resolution, which stores its own resolution and bit rate levels
            if (this.mSettingDataUtil.getResolutionLevel() < 3) {
                addNewlineAndIndent(SUB_TAG_INDENT);
                this.mXmlSerializer.startTag(null, "recording_settings_resolution_level");
                this.mXmlSerializer.text(String.valueOf(this.mSettingDataUtil.getResolutionLevel()));
                this.mXmlSerializer.endTag(null, "recording_settings_resolution_level");
            } else if (this.mSettingDataUtil.getResolutionLevel() == 3) {
                addNewlineAndIndent(SUB_TAG_INDENT);
                this.mXmlSerializer.startTag(null, "recording_settings_custom_resolution_flag");
                // Written as the text "true", unlike the 1/0 form of the other boolean settings.
                this.mXmlSerializer.text(String.valueOf(true));
                this.mXmlSerializer.endTag(null, "recording_settings_custom_resolution_flag");
                addNewlineAndIndent(SUB_TAG_INDENT);
                this.mXmlSerializer.startTag(null, "recording_settings_custom_resolution_level");
                this.mXmlSerializer.text(String.valueOf(this.mSettingDataUtil.getCustomResolutionLevel()));
                this.mXmlSerializer.endTag(null, "recording_settings_custom_resolution_level");
                addNewlineAndIndent(SUB_TAG_INDENT);
                this.mXmlSerializer.startTag(null, "recording_settings_custom_bit_rate_level");
                // The bit rate level comes from RecorderSettings while both resolution levels come
                // from ConfigLoader.
                this.mXmlSerializer.text(String.valueOf(this.mSettingDataMgr.getCustomBitRateLevel()));
                this.mXmlSerializer.endTag(null, "recording_settings_custom_bit_rate_level");
            }
            addNewlineAndIndent(SUB_TAG_INDENT);
            this.mXmlSerializer.startTag(null, "recording_settings_frame_rate");
            this.mXmlSerializer.text(String.valueOf(this.mSettingDataMgr.getFrameRate()));
            this.mXmlSerializer.endTag(null, "recording_settings_frame_rate");
            addNewlineAndIndent(SUB_TAG_INDENT);
            this.mXmlSerializer.startTag(null, "recording_video_encoding");
            this.mXmlSerializer.text(String.valueOf(this.mSettingDataMgr.getVideoEncoding()));
            this.mXmlSerializer.endTag(null, "recording_video_encoding");
            // Outdents back to the id level before closing it, then the root closes on its own
            // line.
            addNewlineAndIndent(SUPER_TAG_INDENT);
            this.mXmlSerializer.endTag(null, ScreenRecorderBackupConfig.TAG_SCREEN_RECORDER_ID);
            this.mXmlSerializer.text(LINE_SEPARATOR);
            this.mXmlSerializer.endTag(null, ScreenRecorderBackupConfig.TAG_SCREEN_RECORDER);
            this.mXmlSerializer.endDocument();
        } catch (Exception e) {
            RecorderLog.errorConcat(TAG, "startXmlCompose" + e.getMessage());
        }
    }

    /**
     * Obtains a descriptor for the path from the plugin base class, writes every byte, flushes and
     * closes; a null descriptor or any write error ends the method after logging without raising
     * to the caller.
     */
    private void writeToFile(String path, byte[] data) {
        String tag = TAG;
        RecorderLog.debugConcat(tag, " backup writeToFile start");
        FileOutputStream fileOutputStream = null;
        try {
            RecorderLog.debugConcat(tag, "getFileDescriptor: start");
            FileDescriptor fileDescriptor = getFileDescriptor(path);
            RecorderLog.debugConcat(tag, "getFileDescriptor: end");
            if (fileDescriptor == null) {
                RecorderLog.debugConcat(tag, " file not exists");
                return;
            } else {
                RecorderLog.debugConcat(tag, "new File : begin");
                // The stream wraps a descriptor owned by the host, so it is closed here after use,
                // on the success path and on both error paths.
                fileOutputStream = new FileOutputStream(fileDescriptor);
                RecorderLog.debugConcat(tag, "new File : end");
                RecorderLog.debugConcat(tag, "write outputStream: start");
                fileOutputStream.write(data, 0, data.length);
                RecorderLog.debugConcat(tag, "write outputStream: end");
                RecorderLog.debugConcat(tag, " backup outputStream flush:  start");
                fileOutputStream.flush();
                RecorderLog.debugConcat(tag, " backup outputStream flush:  end");
                // A close failure after a successful write is logged only, so the backup still
                // counts as written.
                try {
                    fileOutputStream.close();
                } catch (Throwable closeError) {
                    RecorderLog.errorConcat(TAG, "finally exception: " + closeError.getMessage());
                }
            }
        } catch (Throwable writeError) {
            // Error path: logs the write error and closes the stream if it was opened before
            // returning quietly.
            try {
                RecorderLog.debugConcat(TAG, "writeToFile exception: " + writeError.getMessage());
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                        return;
                    } catch (Throwable closeError) {
                        RecorderLog.errorConcat(TAG, "finally exception: " + closeError.getMessage());
                        return;
                    }
                } else {
                    return;
                }
            } catch (Throwable logError) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable closeError) {
                        RecorderLog.errorConcat(TAG, "finally exception: " + closeError.getMessage());
                    }
                }
                throw logError;
            }
        }
    }

    @Override
    public void onBackup(Bundle bundle) {
        RecorderLog.debugConcat(TAG, "onBackup");
        if (this.mScreenRecorderBackupFile != null) {
            startXmlCompose();
            endXmlComposeToWrite();
        }
        Bundle progress = new Bundle();
        ProgressHelper.putMaxCount(progress, 1);
        ProgressHelper.putCompletedCount(progress, 1);
        getPluginHandler().updateProgress(progress);
    }

    @Override
    public void onCancel(Bundle bundle) {
        RecorderLog.debugConcat(TAG, "onCancel");
        this.mBpCancel = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
    }

    @Override
    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        super.onCreate(context, handler, config);
        this.mContext = context;
        this.mXmlSerializer = Xml.newSerializer();
        this.mStringWriter = new StringWriter();
        this.mSettingDataMgr = RecorderSettings.getInstance(this.mContext.getApplicationContext());
        this.mSettingDataUtil = ConfigLoader.getInstance(this.mContext.getApplicationContext());
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        RecorderLog.debugConcat(TAG, "onDestroy");
        Bundle result = new Bundle();
        // Result code 3 when the backup was cancelled, 1 otherwise
        ProgressHelper.putBRResult(result, this.mBpCancel ? 3 : 1);
        // Counts stay 1 and 1 even when cancelled; only the result code reflects the cancel.
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putCompletedCount(result, 1);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        String tag = TAG;
        RecorderLog.debugConcat(tag, " backup onPrepare");
        Bundle result = new Bundle();
        // One item, the single XML file, matching MAX_COUNT.
        ProgressHelper.putMaxCount(result, 1);
        String dataRoot = getBREngineConfig().getBackupRootPath() + File.separator + "Setting" + File.separator + ScreenRecorderBackupConfig.SCREEN_RECORDER_ROOT_FOLDER;
        this.mScreenRecorderDataRoot = dataRoot;
        this.mScreenRecorderBackupFile = dataRoot + File.separator + "screenRecorder.xml";
        RecorderLog.debugConcat(tag, " backup File Path: " + this.mScreenRecorderBackupFile);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putPreviewDataSize(result, ScreenRecorderBackupConfig.TWO_KB * ScreenRecorderBackupConfig.EVENTS_NUM);
        return result;
    }
}
