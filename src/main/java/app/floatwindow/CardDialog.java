package app.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;

import app.dialog.AlertDialogBuilder;

/**
 * The completion tip as a card over other apps, used when the encoder failed but the video was
 * still saved: it tells so and opens the video.
 */
public class CardDialog {
    private final Context context;

    private CardDialog(Context context) {
        this.context = context;
    }

    public static CardDialog create(Context context) {
        return new CardDialog(context);
    }

    public void show(Uri uri) {
        AlertDialog dialog = new AlertDialogBuilder(context)
                .setTitle(R.string.notify_saved)
                .setPositiveButton(R.string.okay, (d, which) -> context.startActivity(
                        FloatWindowComponentProvider.getStartGalleryIntent(context, uri)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }
}
