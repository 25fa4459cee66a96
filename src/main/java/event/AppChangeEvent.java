/*
 * Event that names a package along with its type, for listeners of that type.
 */
package event;

public class AppChangeEvent extends RecordEvent {
    private final String packageName;

    public AppChangeEvent(RecordEventType type, String packageName) {
        super(type);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
