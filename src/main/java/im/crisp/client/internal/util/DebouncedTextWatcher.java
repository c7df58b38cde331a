/*
 * Watches an editable text field and shows a view only while the trimmed text is non-empty. It
 * also debounces two background actions by 1300 ms: a compose update sent to ChatManager when the
 * changed fragment holds whitespace, and a draft save after any change. Android calls
 * beforeTextChanged and onTextChanged before afterTextChanged, so the two text fields hold the
 * removed and inserted fragments of the current edit. Each new schedule cancels the pending task,
 * so only the last edit within the delay is acted on.
 */
package im.crisp.client.internal.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import im.crisp.client.internal.socket.ChatManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public final class DebouncedTextWatcher implements TextWatcher {

    private String previousText;
    private String newText;

    /** Timer for the debounced compose update */
    private final Timer sendTimer;

    /** Timer for typing debounce */
    private final Timer typingTimer;

    /** Pending send task to cancel on new input */
    private TimerTask pendingSendTask;

    /** Pending typing task to cancel on new input */
    private TimerTask pendingTypingTask;

    /** Last sent text (deduplication) */
    private String lastSentText;

    /** Whether the text itself is passed on, or only null */
    private boolean publishEnabled;

    /** View shown only while the input has text */
    private final View view;

    private static final int DEBOUNCE_DELAY_MS = 1300;

    private final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");
    private final String whitespaceRegex = "\\s+";

    public DebouncedTextWatcher(View view, boolean publishEnabled) {
        this.sendTimer = new Timer();
        this.typingTimer = new Timer();
        this.view = view;
        this.publishEnabled = publishEnabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The substring about to be replaced, such as the deleted character on backspace.
        previousText = s.subSequence(start, start + count).toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        newText = s.subSequence(start, start + count).toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String trimmed = TextHelper.normalizeText(text);

        boolean isEmpty = trimmed.isEmpty();
        view.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Send behavior
        if (isEmpty) {
            // Clearing the field sends one null update; further empty edits send nothing because
            // lastSentText is already null.
            if (lastSentText != null) {
                lastSentText = null;
                scheduleSend(null, false);
            }
        } else {
            // A send is scheduled only when whitespace was typed or deleted. Typing "hi" then a
            // space sends "hi", while the letters of the next word schedule nothing and the
            // earlier send still fires.
            boolean previousContainsWhitespace = WHITESPACE_PATTERN.matcher(previousText).find();
            boolean newContainsWhitespace = WHITESPACE_PATTERN.matcher(newText).find();

            if (previousContainsWhitespace || newContainsWhitespace) {
                // Collapses every whitespace run, newlines included, into one space, so the
                // composed text is a single line; an unchanged result is not resent.
                String normalized = trimmed.replaceAll(whitespaceRegex, " ");
                if (!normalized.equals(lastSentText)) {
                    lastSentText = normalized;
                    scheduleSend(normalized, true);
                }
            }
        }

        // Typing debounce
        scheduleTyping(text);
    }

    public void setPublishEnabled(boolean enabled) {
        publishEnabled = enabled;
    }

    private void scheduleSend(String text, boolean publish) {
        if (pendingSendTask != null) {
            pendingSendTask.cancel();
            pendingSendTask = null;
        }
        pendingSendTask = new TimerTask() {
            @Override
            public void run() {
                // publishEnabled is read when the task runs, so setPublishEnabled also affects a
                // send that is already pending.
                ChatManager.getInstance().sendComposing(publishEnabled ? text : null, publish);
            }
        };
        sendTimer.schedule(pendingSendTask, DEBOUNCE_DELAY_MS);
    }

    private void scheduleTyping(String text) {
        if (pendingTypingTask != null) {
            pendingTypingTask.cancel();
            pendingTypingTask = null;
        }
        pendingTypingTask = new TimerTask() {
            @Override
            public void run() {
                ChatManager.getInstance().saveDraft(text);
            }
        };
        typingTimer.schedule(pendingTypingTask, DEBOUNCE_DELAY_MS);
    }
}
