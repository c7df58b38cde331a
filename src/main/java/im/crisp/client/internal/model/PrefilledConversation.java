/*
 * Supplies a hard-coded sample conversation that matches a chosen view mode. fill replaces any
 * deserialized message list with fixed messages built through ChatMessage factories and flagged as
 * neither pending nor failed. getMessages then returns them normalized, or an empty list if fill
 * never ran and no messages were received. state is returned exactly as it was deserialized.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.content.CarouselContent;
import im.crisp.client.internal.content.PickerContent;
import im.crisp.client.internal.content.TextContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatState;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.util.ChatConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PrefilledConversation {
    @SerializedName("state")
    private ChatState state;

    @SerializedName("message")
    private List<ChatMessage> messages;

    public List<ChatMessage> getMessages() {
        return messages != null ? ChatMessage.normalize(messages) : Collections.emptyList();
    }

    public ChatState getState() {
        return state;
    }

    /**
     * A null viewMode throws NullPointerException at the switch, and any mode other than the three
     * handled leaves messages untouched. CAROUSEL needs no return because it is the last case.
     */
    public void fill(ChatConfig.ViewMode viewMode, Operator genericOperator) {
        switch (viewMode) {
            case DEFAULT: {
                fillDefault();
                return;
            }
            case PICKER: {
                fillPicker(genericOperator);
                return;
            }
            case CAROUSEL: {
                fillCarousel();
            }
        }
    }

    /**
     * Two user messages form one visual group: the first opens it (firstInGroup true, lastInGroup
     * false) and the second closes it (false, true). The first is left unread and the second is
     * marked read.
     */
    private void fillDefault() {
        // Each fill method allocates a new list, so repeated fill calls replace earlier samples
        // and never append to them.
        messages = new ArrayList<>(2);

        String messageText = "Oh, hello! I need help";
        TextContent messageContent = new TextContent(messageText);
        ChatMessage message = ChatMessage.createUserMessage(messageContent);
        message.setPending(false);
        message.setFailed(false);
        message.setDelivered(true);
        message.setFirstInGroup(true);
        message.setLastInGroup(false);
        message.setRead(false);
        messages.add(message);

        messageText = "I am having some trouble setting up the product.";
        messageContent = new TextContent(messageText);
        message = ChatMessage.createUserMessage(messageContent);
        message.setPending(false);
        message.setFailed(false);
        message.setDelivered(true);
        message.setFirstInGroup(false);
        message.setLastInGroup(true);
        message.setRead(true);
        messages.add(message);
    }

    /**
     * Builds three messages, each in its own single-message group: a user refund request, an
     * operator picker from PickerContent.example, and an operator text attributed to
     * genericOperator. Only the user message gets delivered and read flags.
     */
    private void fillPicker(Operator genericOperator) {
        messages = new ArrayList<>(3);

        String messageText = "Hi, the current plan is not working for me. I'd like to get a refund.";
        TextContent messageContent = new TextContent(messageText);
        ChatMessage message = ChatMessage.createUserMessage(messageContent);
        message.setPending(false);
        message.setFailed(false);
        message.setDelivered(true);
        message.setFirstInGroup(true);
        message.setLastInGroup(true);
        message.setRead(true);
        messages.add(message);

        PickerContent picker = PickerContent.example();
        message = ChatMessage.createOperatorMessage(picker, true);
        message.setPending(false);
        message.setFailed(false);
        message.setFirstInGroup(true);
        message.setLastInGroup(true);
        messages.add(message);

        messageText = "May I help you?";
        messageContent = new TextContent(messageText);
        message = ChatMessage.createOperatorMessageWith(messageContent, true, genericOperator);
        message.setPending(false);
        message.setFailed(false);
        message.setFirstInGroup(true);
        message.setLastInGroup(true);
        messages.add(message);
    }

    /**
     * Builds an operator question, the user's reply and then an operator carousel from
     * CarouselContent.example, each in its own single-message group.
     */
    private void fillCarousel() {
        messages = new ArrayList<>(3);

        String messageText = "Hey, do you want to see 3 examples of customers already using this feature?";
        TextContent messageContent = new TextContent(messageText);
        ChatMessage message = ChatMessage.createOperatorMessage(messageContent, true);
        message.setPending(false);
        message.setFailed(false);
        message.setFirstInGroup(true);
        message.setLastInGroup(true);
        messages.add(message);

        messageText = "Yes, please!";
        messageContent = new TextContent(messageText);
        message = ChatMessage.createUserMessage(messageContent);
        message.setPending(false);
        message.setFailed(false);
        message.setFirstInGroup(true);
        message.setLastInGroup(true);
        messages.add(message);

        CarouselContent carouselContent = CarouselContent.example();
        message = ChatMessage.createOperatorMessage(carouselContent, true);
        message.setPending(false);
        message.setFailed(false);
        message.setFirstInGroup(true);
        message.setLastInGroup(true);
        messages.add(message);
    }
}
