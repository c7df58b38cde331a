// Stand-in for the Crisp chat client's session event (im.crisp.client.external.data.SessionEvent),
// which no registry serves. Written from its one caller, util/CrispDataUtil.kt: a named, coloured
// event carrying string values, kept in memory.
package im.crisp.client.external.data;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SessionEvent {

    public enum Color {
        GREEN
    }

    private final String name;
    private final Color color;
    private final Map<String, String> data = new LinkedHashMap<>();

    public SessionEvent(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public void setString(String key, String value) {
        data.put(key, value);
    }
}
