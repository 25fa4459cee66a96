/*
 * Restores screen recorder settings during a device restore by reading one XML file whose path
 * onPrepare builds from the engine's restore root. onRestore parses it with a pull parser unless
 * onCancel has already set the cancel flag, and writes touch, camera, audio, frame-rate and
 * encoding values to RecorderSettings as each tag is met. Resolution, custom-resolution and
 * bit-rate values are held in a ScreenRecorderBackupBean until the whole file is read, then
 * remapped by resolutionDataMove from the file's version and whether the device supports 1440.
 * Every progress report and the final result bundle count a single item.
 */
package com.oplus.screenrecorder.setting.backup;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.oplus.screenrecorder.setting.backup.filter.DataFilter;
import com.oplus.screenrecorder.setting.backup.filter.DataFilterFactory;

import app.capability.Config;
import app.display.AppContext;
import app.display.RecorderPlatformUtil;
import app.display.RecorderLog;
import app.display.RecorderSettings;
import app.frame.SettingsPageProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Restores screen recorder settings from one XML file in the restore directory, applying each
 * value to RecorderSettings as it is read.
 */
public class ScreenRecorderRestorePlugin extends RestorePlugin {
    private static final String TAG = "SecurityGuardRestorePlugin";
    private Context mContext;
    private String mRestoreFilePath;
    private RecorderSettings settingDataManager;
    /**
     * Set by onCancel; once true, onRestore skips parsing and onDestroy reports result code 3
     * instead of 1, and nothing here resets it.
     */
    private boolean mReCancel = false;

    /**
     * Settings are fetched through the application context before the base class is set up;
     * mContext keeps the given context for the frame-rate filter and SettingsPageProvider used
     * while parsing.
     */
    @Override
    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig engineConfig) {
        mContext = context;
        settingDataManager = RecorderSettings.getInstance(context.getApplicationContext());
        super.onCreate(context, pluginHandler, engineConfig);
    }

    @Override
    public Bundle onPrepare(Bundle prepareBundle) {
        RecorderLog.v(TAG, " restore onPrepare");
        String restorePath = getBREngineConfig().getRestoreRootPath();
        // Builds the restore root followed by Setting, ScreenRecorder and screenRecorder.xml;
        // onRestore depends on this having run, since startXmlParser reads mRestoreFilePath.
        mRestoreFilePath = restorePath + File.separator + "Setting" + File.separator + "ScreenRecorder" + File.separator + "screenRecorder.xml";
        RecorderLog.v(TAG, " restore restoreFilePath=" + mRestoreFilePath);
        Bundle rst = new Bundle();
        // The whole settings file counts as one item, matching the 1-of-1 progress reported later.
        int count = 1;
        rst.putInt("max_count", count);
        return rst;
    }

    /**
     * Reports the same single item as onPrepare without touching the file.
     */
    @Override
    public Bundle onPreview(Bundle bundle) {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("max_count", 1);
        return bundle1;
    }

    @Override
    public void onContinue(Bundle bundle) {

    }

    @Override
    public void onPause(Bundle bundle) {

    }

    /**
     * Progress is reported as 1 of 1 whether parsing was skipped, failed or succeeded.
     */
    @Override
    public void onRestore(Bundle bundle) {
        RecorderLog.v(TAG, " restore onRestore mReCancel=" + mReCancel);
        if (!mReCancel) {
            startXmlParser();
        }
        Bundle bundle2 = new Bundle();
        ProgressHelper.putMaxCount(bundle2, 1);
        ProgressHelper.putCompletedCount(bundle2, 1);
        getPluginHandler().updateProgress(bundle2);
    }

    @Override
    public void onCancel(Bundle bundle) {
        RecorderLog.v(TAG, "restore onCancel");
        mReCancel = true;
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        RecorderLog.v(TAG, " restore onDestroy");
        Bundle bundle1 = new Bundle();
        // Result code 3 when a cancel was seen, otherwise 1; counts stay 1 of 1 either way.
        int i = mReCancel ? 3 : 1;
            ProgressHelper.putBRResult(bundle1, i);
        int max = 1;
        int count = 1;
        ProgressHelper.putMaxCount(bundle1, max);
        ProgressHelper.putCompletedCount(bundle1, count);
        return bundle1;
    }

    /**
     * start parse xml file
     */
    private void startXmlParser() {
        // version stays 0 and isCustomResolution false when their tags are missing, which steers
        // resolutionDataMove away from its version-2 branches.
        FileInputStream fis = null;
        XmlPullParser parser = null;
        int version = 0;
        boolean isCustomResolution = false;

        try {
            // A null descriptor becomes a FileNotFoundException so a missing file reaches the same
            // log-and-skip catch as XML errors, and nothing at all is written.
            FileDescriptor descriptor = getFileDescriptor(mRestoreFilePath);
            if (descriptor == null) {
                throw new FileNotFoundException(mRestoreFilePath);
            }
            fis = new FileInputStream(descriptor);
            parser = Xml.newPullParser();
            parser.setInput(fis, null);
            int eventType = parser.getEventType();
            ScreenRecorderBackupBean backupBean = new ScreenRecorderBackupBean();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The root and id tags carry no value of their own, so they are passed
                        // over and the loop steps into their children.
                        if ("screen_recorder".equals(parser.getName()) || "id".equals(parser.getName())) {
                            break;
                        } else if ("version_id".equals(parser.getName())) {
                            // nextText reads the element text and leaves the parser on its
                            // END_TAG, so the parser.next() at the loop end moves past the
                            // element.
                            version = Integer.parseInt(parser.nextText());
                        } else if ("recording_settings_record_touches".equals(parser.getName())) {
                            backupBean.setShowTouchPointsState(Integer.parseInt(parser.nextText()));
                            settingDataManager.setRecordTouches(backupBean.getShowTouchPointsState() == 1);
                        } else if ("recording_settings_enable_camera".equals(parser.getName())) {
                            backupBean.setShowCameraState(Integer.parseInt(parser.nextText()));
                            settingDataManager.setCameraEnabled(backupBean.getShowCameraState() == 1);
                        } else if ("recording_settings_audio_source".equals(parser.getName())) {
                            backupBean.setAudioSourceState(Integer.parseInt(parser.nextText()));
                            settingDataManager.setAudioSource(backupBean.getAudioSourceState());
                        } else if ("recording_settings_resolution_level".equals(parser.getName())) {
                            // Resolution-related values are only stored here; they are applied
                            // after the loop because the version and custom flag they depend on
                            // may come later in the file.
                            backupBean.setVideoResolutionState(Integer.parseInt(parser.nextText()));
                        } else if ("recording_settings_custom_resolution_flag".equals(parser.getName())) {
                            // Boolean.parseBoolean gives true only for the text true, ignoring
                            // case; anything else means a standard resolution.
                            isCustomResolution = Boolean.parseBoolean(parser.nextText());
                        } else if ("recording_settings_custom_resolution_level".equals(parser.getName())) {
                            backupBean.setVideoCustomResolutionState(Integer.parseInt(parser.nextText()));
                        } else if ("recording_settings_custom_bit_rate_level".equals(parser.getName())) {
                            backupBean.setVideoCustomBitRateState(Integer.parseInt(parser.nextText()));
                        } else if ("recording_settings_frame_rate".equals(parser.getName())) {
                            DataFilterFactory dataFilterFactory = DataFilterFactory.getInstance();
                            DataFilter dataFilter = dataFilterFactory.getVideoFrameRateFilter(mContext);
                            int currentFrameRate = dataFilter.filter(Integer.parseInt(parser.nextText()));
                            if (!RecorderPlatformUtil.isMtkPlatform()) {
                                Config config = new SettingsPageProvider(mContext);
                                int limitFrameRate = config.getThreshold(1);
                                if (config.getModes().size() == 0) {
                                    // When the config lists no modes, a rate of at least 50 that
                                    // is below the threshold is raised to it: with threshold 60, a
                                    // saved 50 becomes 60 while 30 stays 30.
                                    if (limitFrameRate > currentFrameRate && currentFrameRate >= 50) {
                                        currentFrameRate = limitFrameRate;
                                    }
                                }
                            }
                            backupBean.setVideoFrameRate(currentFrameRate);
                            settingDataManager.setFrameRate(backupBean.getVideoFrameRate());
                        } else if ("recording_video_encoding".equals(parser.getName())) {
                            backupBean.setVideoEncoding(Integer.parseInt(parser.nextText()));
                            settingDataManager.setVideoEncoding(backupBean.getVideoEncoding());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The end of the id element only logs the values gathered so far.
                        if ("id".equals(parser.getName())) {
                            RecorderLog.v(TAG, " restore backupBean.toString=" + backupBean.toString());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            resolutionDataMove(version, isCustomResolution, backupBean);
        } catch (XmlPullParserException | IOException e) {
            RecorderLog.v(TAG, " restore  startXmlParser   Xml  e =" + e.getMessage());
        } finally {
            try {
                // Closes the parser when it is Closeable, otherwise the stream it read from.
                if (parser instanceof Closeable) {
                    ((Closeable) parser).close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                RecorderLog.v(TAG, " restore  startXmlParser   fis.close()  e =" + e.getMessage());
            }
        }
    }

    // Backup versions 1 and 2 index resolution and bit rate levels differently
    private void resolutionDataMove(int version, boolean customResolutionFlag, ScreenRecorderBackupBean backupBean) {
        // Standard resolution: version 2 files are kept as is on 1440-capable devices and shifted
        // down one elsewhere, with a result below 0 falling back to 1 (2 becomes 1, 0 becomes 1).
        // Any other version is shifted up one on 1440-capable devices, with values past 2 falling
        // back to 1 (1 becomes 2, 2 becomes 1), and kept as is elsewhere.
        if (!customResolutionFlag) {
            if (version == 2) {
                if (RecorderPlatformUtil.isSupport1440(AppContext.getContext())) {
                    settingDataManager.setResolutionLevel(backupBean.getVideoResolutionState());
                } else {
                    int temp = backupBean.getVideoResolutionState() - 1;
                    settingDataManager.setResolutionLevel(temp >= 0 ? temp : 1);
                }
            } else {
                if (RecorderPlatformUtil.isSupport1440(AppContext.getContext())) {
                    int temp = backupBean.getVideoResolutionState() + 1;
                    settingDataManager.setResolutionLevel(temp <= 2 ? temp : 1);
                } else {
                    settingDataManager.setResolutionLevel(backupBean.getVideoResolutionState());
                }
            }
        } else {
            // A custom resolution forces level 3 and then maps the custom levels; files whose
            // version is neither 1 nor 2 leave the custom levels untouched.
            settingDataManager.setResolutionLevel(3);
            if (version == 2) {
                if (RecorderPlatformUtil.isSupport1440(AppContext.getContext())) {
                    settingDataManager.setCustomResolutionLevel(backupBean.getVideoCustomResolutionState());
                    settingDataManager.setCustomBitRateLevel(backupBean.getVideoCustomBitRateState());
                } else {
                    // Version 2 on a device without 1440 shifts both levels up: resolution 1
                    // becomes 2 while 2 would become 3 and falls back to 1; bit rate 3 becomes 4
                    // while 4 would become 5 and falls back to 2.
                    int temp = backupBean.getVideoCustomResolutionState() + 1;
                    settingDataManager.setCustomResolutionLevel(temp > 2 ? 1 : temp);
                    temp = backupBean.getVideoCustomBitRateState() + 1;
                    settingDataManager.setCustomBitRateLevel(temp <= 4 ? temp : 2);
                }
            } else if (version == 1) {
                if (RecorderPlatformUtil.isSupport1440(AppContext.getContext())) {
                    // Version 1 on a 1440-capable device shifts both levels down, with a result
                    // below 0 falling back to 1 for resolution and 2 for bit rate; resolution 0
                    // becomes 1 and bit rate 3 becomes 2.
                    int temp = backupBean.getVideoCustomResolutionState() - 1;
                    settingDataManager.setCustomResolutionLevel(temp < 0 ? 1 : temp);
                    temp = backupBean.getVideoCustomBitRateState() - 1;
                    settingDataManager.setCustomBitRateLevel(temp < 0 ? 2 : temp);
                } else {
                    settingDataManager.setCustomResolutionLevel(backupBean.getVideoCustomResolutionState());
                    settingDataManager.setCustomBitRateLevel(backupBean.getVideoCustomBitRateState());
                }
            }
        }
    }
}
