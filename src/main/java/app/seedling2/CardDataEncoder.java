/*
 * Contract for turning a seedling card, its JSON info and update options into a byte payload; JSON
 * failures propagate as JSONException.
 */
package app.seedling2;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.update.SeedlingCardOptions;

import org.json.JSONException;
import org.json.JSONObject;

public interface CardDataEncoder {
    byte[] encode(SeedlingCard card,
                  JSONObject info,
                  SeedlingCardOptions options) throws JSONException;
}
