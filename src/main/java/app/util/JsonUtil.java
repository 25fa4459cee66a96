/*
 * Copies a raw Map into a new JSONObject, returning an empty object for null or empty input.
 */
package app.util;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class JsonUtil {
    public static JSONObject toJson(Map jsonMap) {
        JSONObject jsonObject = new JSONObject();
        if (jsonMap == null || jsonMap.isEmpty())
            return jsonObject;
        try {
            Set entrySet = jsonMap.keySet();
            for (Object k : entrySet) {
                // A non-String key or a put failure is caught and logged, leaving the entries
                // added so far.
                jsonObject.put((String) k, jsonMap.get(k));
            }
        } catch (Exception e) {
            TrackLog.error("CastUtil", () -> e.toString());
        }
        return jsonObject;
    }
}
