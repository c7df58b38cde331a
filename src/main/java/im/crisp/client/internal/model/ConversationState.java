/*
 * Holds the compose state and message list received for a conversation; getMessages returns the
 * messages normalized, or an empty list when none were received.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.compose.ComposeReceivedEvent;
import im.crisp.client.internal.data.ChatMessage;

import java.util.Collections;
import java.util.List;

public final class ConversationState {
    @SerializedName("compose")
    private ComposeReceivedEvent compose;

    @SerializedName("messages")
    private List<ChatMessage> messages;

    public ComposeReceivedEvent getCompose() {
        return compose;
    }

    public List<ChatMessage> getMessages() {
        return messages != null ? ChatMessage.normalize(messages) : Collections.emptyList();
    }

    /**
     * getMessages normalizes on each call, but this method stores the normalized list back into
     * the field.
     */
    public void normalizeMessages() {
        if (messages != null) {
            messages = ChatMessage.normalize(messages);
        }
    }

    public void resetCompose() {
        compose = ComposeReceivedEvent.createEmpty();
    }
}
