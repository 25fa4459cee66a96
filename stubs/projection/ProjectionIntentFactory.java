// Stands in for the hidden projection grant (IMediaProjectionManager.createProjection): the screen-capture grant as a projection intent.
package projection;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

public final class ProjectionIntentFactory {
    private ProjectionIntentFactory() {
    }

    public static Intent create(String packageName, int uid) {
        Intent intent = new Intent();
        intent.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ScreenCaptureToken(packageName, uid).asBinder());
        return intent;
    }
}
