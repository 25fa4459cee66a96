/*
 * Receives events from EventBus on the main looper, for registered types.
 */
package event;

public interface EventListener {
    void onEvent(RecordEvent event);
}
