// Stands in for the maker's statistics SDK sender: keeps each event it is sent, in order, instead of uploading it.
package stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatSender {
    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private static StatParams params;

    private StatSender() {
    }

    public static void init(Context context, StatParams statParams) {
        params = statParams;
    }

    /** Each kept event holds its fields plus "appId", "eventId" and, once init ran, "package" and "version". */
    public static void sendEvent(Context context, String appId, String eventId, Map<String, String> map) {
        Map<String, String> event = map == null ? new HashMap<>() : new HashMap<>(map);
        event.put("appId", appId);
        event.put("eventId", eventId);
        if (params != null) {
            event.put("package", params.packageName);
            event.put("version", params.version);
        }
        events.add(event);
    }

    public static List<Map<String, String>> getEvents() {
        return events;
    }
}
