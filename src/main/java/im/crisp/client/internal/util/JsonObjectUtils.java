/*
 * Static helpers over Gson objects: copy the entries of one object into another, test for no
 * members, and remove every member in place.
 */
package im.crisp.client.internal.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public final class JsonObjectUtils {
    /**
     * A key present in both objects ends up with the source's value.
     */
    public static void copyAll(JsonObject source, JsonObject target) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            target.add(entry.getKey(), entry.getValue());
        }
    }

    public static boolean isEmpty(JsonObject json) {
        return json.size() == 0;
    }

    public static void clear(JsonObject json) {
        // Making a copy to avoid ConcurrentModificationException
        for (String key : Set.copyOf(json.keySet())) {
            json.remove(key);
        }
    }
}
