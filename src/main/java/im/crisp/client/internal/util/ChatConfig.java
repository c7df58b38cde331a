/*
 * Holds fixed settings: debug output turned off, and the chat view mode used by default.
 */
package im.crisp.client.internal.util;

public final class ChatConfig {

    public static final boolean DEBUG_ENABLED = false;

    /**
     * Available view modes.
     */
    public enum ViewMode {
        DEFAULT,
        PICKER,
        CAROUSEL
    }

    public static final ViewMode defaultMode = ViewMode.DEFAULT;
}
