package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oplus.screenrecorder.setting.R;

import app.dialog.AlertDialogBuilder;
import app.display.PermissionPrefs;

/**
 * The settings screens' dialogs: the guide to the system page that lets the app write settings,
 * and the tips on recording system sound and microphone together, whose checkbox stops them.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private AlertDialog guideDialog;
    private AlertDialog muxTipsDialog;
    private CheckBox muxTipsCheckBox;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks to open the system page where the app is let modify system settings.
     */
    public void showGuideDialog(Activity activity) {
        if (activity == null || (guideDialog != null && guideDialog.isShowing())) {
            return;
        }
        guideDialog = new AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.guide_dialog_title))
                .setMessage(activity.getString(R.string.appops_permission_message,
                        activity.getString(R.string.modify_system_settings)))
                .setPositiveButton(R.string.guide_dialog_positive_btn_text, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.guide_dialog_negative_btn_text, null)
                .create();
        guideDialog.show();
    }

    /**
     * Shows the tips, with the "don't remind" checkbox set as given; a checked box is stored when
     * the tips are closed.
     */
    public void showMuxTipsDialog(Context context, boolean checked) {
        dismissMuxTipsDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_alert_dialog_layout, null);
        ((TextView) view.findViewById(R.id.security_alertdailog_message)).setText(R.string.mux_audio_tips);
        muxTipsCheckBox = view.findViewById(R.id.security_alertdailog_checkbox);
        muxTipsCheckBox.setChecked(checked);
        muxTipsDialog = new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.mux_audio_tips_title_os13))
                .setView(view)
                .setPositiveButton(R.string.known, (dialog, which) ->
                        PermissionPrefs.setMuxAudioChecked(context, muxTipsCheckBox.isChecked()))
                .create();
        if (!(context instanceof Activity)) {
            // From the recorder service: an overlay over the app on screen.
            muxTipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        muxTipsDialog.show();
    }

    public boolean isMuxTipsDialogShowing() {
        return muxTipsDialog != null && muxTipsDialog.isShowing();
    }

    /**
     * Whether the tips' checkbox is ticked.
     */
    public boolean isDialogChecked() {
        return muxTipsCheckBox != null && muxTipsCheckBox.isChecked();
    }

    public void dismissMuxTipsDialog() {
        if (muxTipsDialog != null && muxTipsDialog.isShowing()) {
            muxTipsDialog.dismiss();
        }
    }
}
