/*
 * Holds the deserialized socket settings and turns the client socket endpoint into an HTTPS URL.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocketConfig {

    private static final Pattern WS_PATTERN = Pattern.compile("(^ws{1,2})://");
    private static final String SCHEME = "https";

    private static final class Endpoints {
        @SerializedName("socket")
        private SocketEndpoints socket;

        private static final class SocketEndpoints {
            @SerializedName("client")
            private String clientUrl;
            @SerializedName("stream")
            private String streamUrl;
        }
    }
    @SerializedName("socket")
    private boolean socket;
    @SerializedName("endpoints")
    private Endpoints endpoints;
    @SerializedName("buster")
    private long buster;

    public final long getBuster() {
        return buster;
    }

    /**
     * Get client socket URL.
     *
     * @return the client socket URL
     */
    public final URL getSocketUrl() {
        // Requires endpoints and its socket block to be present; a null at either level throws
        // NullPointerException.
        String rawUrl = this.endpoints.socket.clientUrl;
        // Replace a leading ws:// or wss:// scheme with https://
        Matcher matcher = WS_PATTERN.matcher(
                rawUrl);
        if (matcher.find()) {
            int group1Start = matcher.start(1);
            int group1End = matcher.end(1);
            if (group1Start > -1 &&
                    group1End > -1 &&
                    rawUrl.length() > group1End) {
                rawUrl = SCHEME + rawUrl.substring(group1End);
            }
        }
        try {
            return new URL(rawUrl);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public final boolean isSocket() {
        return socket;
    }
}
