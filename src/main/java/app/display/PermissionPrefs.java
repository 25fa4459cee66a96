/*
 * Persists boolean permission flags, a mux-audio choice, an app-data-fixed flag and the floating
 * view's last saved position in SharedPreferences, through static methods on a stateless
 * singleton. Each reader reopens its file by name on every call and falls back to false or zero,
 * so an unset key and a file never written read the same. Writers use apply, which updates the
 * in-memory preferences at once and writes to disk later, so an immediate read in the same process
 * already sees the new value. Four setters take no value and always store true, so those flags
 * have no way back to false here.
 */
package app.display;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;

/**
 * Flags are spread over five preference files, and most live in "recorder_permission_value". With
 * a null context the readers return false and the writers do nothing. The float-position and
 * welcome-nav methods are the exception: they reject null.
 */
public final class PermissionPrefs {
    public static final PermissionPrefs INSTANCE = new PermissionPrefs();

    private PermissionPrefs() {
    }

    /**
     * key_cdd_warning becomes true only through setCddWarningShown, which takes no value argument.
     */
    public static final boolean isCddWarningShown(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        }
        return sharedPreferences != null ? sharedPreferences.getBoolean("key_cdd_warning", false) : false;
    }

    /**
     * Reads key_control_type, which is one-way like key_cdd_warning: setControlType stores true
     * and nothing here stores false.
     */
    public static final boolean isControlType(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        }
        return sharedPreferences != null ? sharedPreferences.getBoolean("key_control_type", false) : false;
    }

    /**
     * Lives alone in fix_app_data rather than the shared permission file; setAppDataFixed can
     * store either value there.
     */
    public static final boolean isAppDataFixed(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("fix_app_data", Context.MODE_PRIVATE);
        return sharedPreferences == null ? false : sharedPreferences.getBoolean("key_fix_app_data", false);
    }

    /**
     * 0 is both the default and a value saveFloatViewPos may store, so only isFloatViewPosStored
     * tells a saved 0 from no save at all.
     */
    public static final int getFloatViewAlignFlag(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("last_float_view_pos_save", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("last_float_view_pos_align_flag", 0);
    }

    /**
     * Same file as the align flag; an unsaved position reads as 0.0f, with the same ambiguity
     * settled by isFloatViewPosStored.
     */
    public static final float getFloatViewPercent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("last_float_view_pos_save", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("last_float_view_pos_percent", 0.0f);
    }

    /**
     * Kept in its own file, recorder_permission_mux_audio_value, which only setMuxAudioChecked
     * writes.
     */
    public static final boolean isMuxAudioChecked(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("recorder_permission_mux_audio_value", Context.MODE_PRIVATE);
        return sharedPreferences == null ? false : sharedPreferences.getBoolean("recorder_permission_mux_audio_check", false);
    }

    /**
     * One-way like key_cdd_warning: only setOsUpdateSynced writes key_os_update_sync, and always
     * as true.
     */
    public static final boolean isOsUpdateSynced(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        }
        return sharedPreferences != null ? sharedPreferences.getBoolean("key_os_update_sync", false) : false;
    }

    /**
     * permission_check and permission_grant are separate keys with separate two-way setters, so
     * true here says nothing about the other.
     */
    public static final boolean isPermissionChecked(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        return sharedPreferences == null ? false : sharedPreferences.getBoolean("permission_check", false);
    }

    public static final boolean isPermissionGranted(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        return sharedPreferences == null ? false : sharedPreferences.getBoolean("permission_grant", false);
    }

    /**
     * Reads permission_notification_request, which setNotificationRequested writes with whatever
     * boolean it is given.
     */
    public static final boolean isNotificationRequested(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        return sharedPreferences == null ? false : sharedPreferences.getBoolean("permission_notification_request", false);
    }

    /**
     * key_use_guide is written only by setUseGuideShown, always as true.
     */
    public static final boolean isUseGuide(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE);
        }
        return sharedPreferences != null ? sharedPreferences.getBoolean("key_use_guide", false) : false;
    }

    /**
     * Reads its own file recorder_welcome_nav; no method in this class writes
     * recorder_welcome_nav_value.
     */
    public static final boolean isWelcomeNavShown(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("recorder_welcome_nav", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("recorder_welcome_nav_value", false);
    }

    /**
     * True only after saveFloatViewPos, which writes it in the same edit as both position values,
     * so true means both getters return saved data.
     */
    public static final boolean isFloatViewPosStored(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("last_float_view_pos_save", Context.MODE_PRIVATE);
        return sharedPreferences == null ? false : sharedPreferences.getBoolean("last_float_view_pos_stored", false);
    }

    /**
     * One editor and one apply carry all three keys, so they are committed together; splitting
     * them could leave the stored marker true beside a stale position.
     */
    public static final void saveFloatViewPos(Context context, int alignFlag, float percent) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor editor = context.getSharedPreferences("last_float_view_pos_save", Context.MODE_PRIVATE).edit();
        editor.putInt("last_float_view_pos_align_flag", alignFlag);
        editor.putFloat("last_float_view_pos_percent", percent);
        editor.putBoolean("last_float_view_pos_stored", true);
        editor.apply();
    }

    /**
     * The chained null checks make a null context a no-op; the second editor check repeats the
     * first, so putBoolean and apply run together or not at all.
     */
    public static final void setCddWarningShown(Context context) {
        SharedPreferences.Editor editor = null;
        SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE) : null;
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
        if (editor != null) {
            editor.putBoolean("key_cdd_warning", true);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Same one-way pattern as setCddWarningShown, here for key_control_type.
     */
    public static final void setControlType(Context context) {
        SharedPreferences.Editor editor = null;
        SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE) : null;
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
        if (editor != null) {
            editor.putBoolean("key_control_type", true);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Two-way counterpart of isAppDataFixed, writing key_fix_app_data in fix_app_data.
     */
    public static final void setAppDataFixed(Context context, boolean fixed) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("fix_app_data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_fix_app_data", fixed);
        editor.apply();
    }

    /**
     * Marks key_os_update_sync true; isOsUpdateSynced returns true from then on, since no method
     * here writes false.
     */
    public static final void setOsUpdateSynced(Context context) {
        SharedPreferences.Editor editor = null;
        SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE) : null;
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
        if (editor != null) {
            editor.putBoolean("key_os_update_sync", true);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Unlike the one-way setters, this stores the caller's value, so passing false clears
     * permission_check.
     */
    public static final void setPermissionChecked(Context context, boolean checked) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE).edit();
        editor.putBoolean("permission_check", checked);
        editor.apply();
    }

    /**
     * Stores granted as given under permission_grant, independent of permission_check.
     */
    public static final void setPermissionGranted(Context context, boolean granted) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE).edit();
        editor.putBoolean("permission_grant", granted);
        editor.apply();
    }

    /**
     * The parameter is stored under permission_notification_request exactly as given.
     */
    public static final void setNotificationRequested(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE).edit();
        editor.putBoolean("permission_notification_request", enabled);
        editor.apply();
    }

    /**
     * Writes the separate mux-audio file that isMuxAudioChecked reads.
     */
    public static final void setMuxAudioChecked(Context context, boolean checked) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("recorder_permission_mux_audio_value", Context.MODE_PRIVATE).edit();
        editor.putBoolean("recorder_permission_mux_audio_check", checked);
        editor.apply();
    }

    /**
     * Sets key_use_guide to true, the key isUseGuide reads.
     */
    public static final void setUseGuideShown(Context context) {
        SharedPreferences.Editor editor = null;
        SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("recorder_permission_value", Context.MODE_PRIVATE) : null;
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
        if (editor != null) {
            editor.putBoolean("key_use_guide", true);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
