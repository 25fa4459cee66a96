// Stands in for the system's screen-capture projection (IMediaProjection held by MediaProjectionManagerService): one grant to mirror the screen and its audio.
package projection;

import android.app.ActivityOptions;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenCaptureToken extends IMediaProjection.Stub {
    private final String packageName;
    private final int uid;
    private final List<IMediaProjectionCallback> callbacks = new CopyOnWriteArrayList<>();
    private ActivityOptions.LaunchCookie launchCookie;
    private int taskId = -1;
    private boolean started;
    private boolean stopped;

    public ScreenCaptureToken(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    @Override
    public synchronized void start(IMediaProjectionCallback callback) {
        if (started || stopped) {
            throw new IllegalStateException("projection of " + packageName + " already used");
        }
        started = true;
        callbacks.add(callback);
    }

    @Override
    public void stop() throws RemoteException {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        for (IMediaProjectionCallback callback : callbacks) {
            callback.onStop();
        }
    }

    @Override
    public boolean canProjectAudio() {
        return true;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    /**
     * A screen capture mirrors the whole screen.
     */
    @Override
    public int applyVirtualDisplayFlags(int flags) {
        flags &= ~DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;
        return flags | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    }

    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return launchCookie;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        this.launchCookie = cookie;
    }

    @Override
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public synchronized boolean isValid() {
        return !started && !stopped && uid >= 0;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
