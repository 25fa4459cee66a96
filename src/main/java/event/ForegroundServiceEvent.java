/*
 * Event that reports whether the camera permission is granted; note that the constructor takes
 * that flag before the type.
 */
package event;

public class ForegroundServiceEvent extends RecordEvent {
    private final boolean cameraPermissionGranted;

    public ForegroundServiceEvent(boolean cameraPermissionGranted, RecordEventType type) {
        super(type);
        this.cameraPermissionGranted = cameraPermissionGranted;
    }

    public boolean isCameraPermissionGranted() {
        return cameraPermissionGranted;
    }
}
