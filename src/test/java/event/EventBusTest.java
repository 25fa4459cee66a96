/*
 * Checks that a listener registered on the shared EventBus for one event type receives only events
 * of that type. It also checks that the listener receives nothing after it is unregistered.
 */
package event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    @Test
    public void listenerGetsOnlyItsTypesAndNothingAfterUnregister() {
        List<RecordEventType> got = new ArrayList<>();
        EventListener listener = event -> got.add(event.getType());
        EventBus.getInstance().register(RecordEventType.STOP_RECORD, listener);

        EventBus.getInstance().post(new RecordEvent(RecordEventType.START_RECORD));
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        EventBus.getInstance().unregister(RecordEventType.STOP_RECORD, listener);
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));

        // START_RECORD is filtered out and the post after unregister adds nothing, so exactly one
        // entry remains.
        assertEquals(List.of(RecordEventType.STOP_RECORD), got);
    }
}
