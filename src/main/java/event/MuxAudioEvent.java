/*
 * Event that carries a connected flag and a silent flag. The two-argument constructor leaves
 * silent false, so only the three-argument form can set it to true.
 */
package event;

public class MuxAudioEvent extends RecordEvent {
    private final boolean connected;
    private final boolean silent;

    public MuxAudioEvent(RecordEventType type, boolean connected) {
        this(type, connected, false);
    }

    public MuxAudioEvent(RecordEventType type, boolean connected, boolean silent) {
        super(type);
        this.connected = connected;
        this.silent = silent;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSilent() {
        return silent;
    }
}
