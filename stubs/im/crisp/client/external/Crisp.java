// Stand-in for the Crisp chat client's entry point (im.crisp.client.external.Crisp), which no
// registry serves. Written from the app's calls (HandyApplication, util/CrispDataUtil.kt,
// services/UserService.java); nothing is sent anywhere. It keeps in memory what the app sets.
package im.crisp.client.external;

import android.content.Context;

import im.crisp.client.external.data.SessionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Crisp {

    private static String websiteId;
    private static String tokenId;
    private static String userEmail;
    private static String userNickname;
    private static final Map<String, String> sessionStrings = new LinkedHashMap<>();
    private static final List<SessionEvent> sessionEvents = new ArrayList<>();

    private Crisp() {
    }

    public static synchronized void configure(Context context, String websiteId) {
        Crisp.websiteId = websiteId;
    }

    public static synchronized void setTokenID(Context context, String tokenId) {
        Crisp.tokenId = tokenId;
    }

    public static synchronized void setUserEmail(String email) {
        userEmail = email;
    }

    public static synchronized void setUserNickname(String nickname) {
        userNickname = nickname;
    }

    public static synchronized void setSessionString(String key, String value) {
        sessionStrings.put(key, value);
    }

    public static synchronized void pushSessionEvent(SessionEvent event) {
        sessionEvents.add(event);
    }

    /** Drops the session (token, user data, session strings and events); the website id stays. */
    public static synchronized void resetChatSession(Context context) {
        tokenId = null;
        userEmail = null;
        userNickname = null;
        sessionStrings.clear();
        sessionEvents.clear();
    }
}
