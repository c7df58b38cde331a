/*
 * Turns a deserialized set of per-service contact handles into Channel objects that the chat
 * header can show and open. The outer class holds one nullable string per service, and its getters
 * wrap those strings in Channel values tagged with a ChannelType. A Channel derives its icon,
 * label, URI or Android intent from its type and handle. The email channel ignores its stored
 * handle and builds an address from the current session in SessionStore, so it only works once a
 * session has joined and settings have arrived.
 */
package im.crisp.client.internal.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.browser.UrlOpener;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.socket.ChatManager;
import im.crisp.client.internal.store.SessionStore;
import im.crisp.client.internal.util.Localization;

import java.util.ArrayList;
import java.util.Locale;

public final class Channels {

    /**
     * Each constant's lowercase value matches its JSON field name and also forms the icon drawable
     * suffix and the default label.
     */
    public enum ChannelType {
        HELPDESK("helpdesk"),
        EMAIL("email"),
        PHONE("phone"),
        TWITTER("twitter"),
        MESSENGER("messenger"),
        TELEGRAM("telegram"),
        STATUS("status"),
        INSTAGRAM("instagram"),
        WHATSAPP("whatsapp");

        private final String value;

        ChannelType(String value) {
            this.value = value;
        }
    }

    @SerializedName("helpdesk")
    private String helpdesk;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("twitter")
    private String twitter;

    @SerializedName("messenger")
    private String messenger;

    @SerializedName("telegram")
    private String telegram;

    @SerializedName("status")
    private String status;

    @SerializedName("instagram")
    private String instagram;

    @SerializedName("whatsapp")
    private String whatsapp;

    /**
     * Sets autoOpen to false, so opening this channel shows the in-app helpdesk instead of its web
     * page; returns null when no helpdesk handle was received.
     */
    public Channel getHelpdeskChannel() {
        return getHelpdeskChannel(false);
    }

    /**
     * Built even when status is null; such a channel gives a null URI, and open does nothing.
     */
    public Channel getStatusChannel() {
        return new Channel(ChannelType.STATUS, status);
    }

    public boolean hasHelpdesk() {
        return helpdesk != null;
    }

    /**
     * The order is fixed: email first, then phone, messenger, telegram, twitter, whatsapp and
     * instagram; helpdesk and status are never included. Email is always added, even with a null
     * handle, because its URI comes from the session; every other entry appears only when its
     * handle is non-null. The capacity of 7 holds all of them at once.
     */
    public ArrayList<Channel> getChannels() {
        ArrayList<Channel> channels = new ArrayList<>(7);
        channels.add(new Channel(ChannelType.EMAIL, email));
        if (phone != null) {
            channels.add(new Channel(ChannelType.PHONE, phone));
        }
        if (messenger != null) {
            channels.add(new Channel(ChannelType.MESSENGER, messenger));
        }
        if (telegram != null) {
            channels.add(new Channel(ChannelType.TELEGRAM, telegram));
        }
        if (twitter != null) {
            channels.add(new Channel(ChannelType.TWITTER, twitter));
        }
        if (whatsapp != null) {
            channels.add(new Channel(ChannelType.WHATSAPP, whatsapp));
        }
        if (instagram != null) {
            channels.add(new Channel(ChannelType.INSTAGRAM, instagram));
        }
        return channels;
    }

    public Channel getHelpdeskChannel(boolean autoOpen) {
        return hasHelpdesk() ? new Channel(ChannelType.HELPDESK, helpdesk, autoOpen) : null;
    }

    public static final class Channel {
        private final ChannelType type;
        private final String value;
        private final boolean autoOpen;

        /**
         * Every channel except one built by getHelpdeskChannel gets autoOpen true; only the
         * helpdesk case of open reads it.
         */
        private Channel(ChannelType type, String value) {
            this(type, value, true);
        }

        private Channel(ChannelType type, String value, boolean autoOpen) {
            this.type = type;
            this.value = value;
            this.autoOpen = autoOpen;
        }

        /**
         * Looks up a drawable named from the type value, e.g. TELEGRAM resolves
         * crisp_sdk_header_channel_telegram. Status and helpdesk have no header icon and return 0,
         * which is also what getIdentifier returns when no such drawable exists.
         */
        public int getIconId(Context context) {
            return (type != Channels.ChannelType.STATUS &&
                    type != Channels.ChannelType.HELPDESK) ?
                    context.getResources().
                            getIdentifier("crisp_sdk_header_channel_" + type.value,
                                    "drawable",
                                    context.getPackageName())
                : 0;
        }

        public String getUri() {
            // Email passes this check even with a null handle because its address comes from the
            // session; any other type with a null handle returns null.
            if (type == Channels.ChannelType.EMAIL ||
                    value != null) {
                switch (type) {
                    case TWITTER: {
                        return "https://twitter.com/" + value;
                    }
                    case EMAIL: {
                        SessionStore sessionStore = SessionStore.getInstance();
                        SessionJoinedEvent session = sessionStore.getSessionJoined();
                        SettingsEvent settings = sessionStore.getSettings();
                        // Without a joined session or received settings, the break falls out of
                        // the switch to return null; otherwise the address has the form s.<session
                        // id>.i@<email domain>.
                        if (session != null && settings != null) {
                            String address = "s." + session.getSessionId() + ".i@" + settings.emailDomain;
                            return "mailto:" + address;
                        }
                        break;
                    }
                    case PHONE: {
                        return "tel:" + value;
                    }
                    case HELPDESK:
                    case STATUS: {
                        return "https://" + value;
                    }
                    case MESSENGER: {
                        return "https://m.me/" + value;
                    }
                    case TELEGRAM: {
                        return "https://telegram.me/" + value;
                    }
                    case INSTAGRAM: {
                        return "https://www.instagram.com/" + value;
                    }
                    case WHATSAPP: {
                        return "https://wa.me/" + value;
                    }
                }
            }
            return null;
        }

        /**
         * Build a readable label for this channel.
         *
         * @param context The context used to resolve the label.
         *
         * @return the label
         */
        public String getLabel(Context context) {
            // Only email and phone have localized labels; every other type uses toString, which
            // capitalizes the type value, e.g. whatsapp becomes Whatsapp.
            switch (type) {
                case EMAIL: {
                    return Localization.ChannelLabels.getEmail(context);
                }
                case PHONE: {
                    return Localization.ChannelLabels.getPhone(context);
                }
            }
            return this.toString();
        }

        @Override
        public String toString() {
            return type.value.substring(0, 1).toUpperCase(Locale.ROOT) +
                    type.value.substring(1);
        }

        /**
         * Get this channel type.
         *
         * @return the channel type
         */
        public ChannelType getType() {
            return type;
        }

        /**
         * Open this channel if supported.
         *
         * @param context The context used to start the activity.
         */
        public void open(Context context) {
            // Uses the same guard as getUri: a null handle makes every type except email a no-op.
            if (type != ChannelType.EMAIL &&
                    value == null) {
                return;
            }
            switch (type) {
                case HELPDESK: {
                    // With autoOpen false, the helpdesk opens inside the chat through ChatManager;
                    // with autoOpen true, execution falls through to the URL case below.
                    if (!autoOpen) {
                        ChatManager.getInstance().showHelpdesk();
                        return;
                    }
                    // otherwise falls through and opens the helpdesk URL
                }
                case TWITTER:
                case MESSENGER:
                case TELEGRAM:
                case STATUS:
                case INSTAGRAM:
                case WHATSAPP: {
                    UrlOpener.open(context, getUri());
                    break;
                }
                case EMAIL: {
                    SessionStore sessionStore = SessionStore.getInstance();
                    SessionJoinedEvent session = sessionStore.getSessionJoined();
                    SettingsEvent settings = sessionStore.getSettings();
                    // Rebuilds the same session-derived address as getUri and does nothing if the
                    // session or settings are missing. The data is a bare mailto: so that only
                    // mail apps match ACTION_SENDTO, and the recipient goes in EXTRA_EMAIL.
                    if (session != null && settings != null) {
                        String address = "s." + session.getSessionId() + ".i@" + settings.emailDomain;
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ address });
                        if (intent
                                .resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    break;
                }
                case PHONE: {
                    String uri = "tel:" + value;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    // resolveActivity returns null when no app can dial, and in that case
                    // startActivity is skipped because it would throw ActivityNotFoundException.
                    if (intent
                            .resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                    break;
                }
            }
        }
    }
}
