/*
 * Static text helpers for the chat UI: duration formatting, phone, email and URL checks,
 * whitespace cleanup of typed text, underlining, and picking a first name with a localized
 * fallback.
 */
package im.crisp.client.internal.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import im.crisp.client.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextHelper {
    private static final String SPACES_REGEX = " +";
    private static final String TABS_REGEX = "\\t+";
    private static final Pattern NEWLINES_PATTERN = Pattern.compile("\\n+");

    /**
     * Formats a duration.
     *
     * @param seconds Duration in seconds
     * @return Duration formatted as m:ss
     */
    public static String formatDuration(long seconds) {
        // The remainder is the seconds field: 125 gives 125 / 60 = 2 and 125 % 60 = 5, padded to
        // "2:05".
        long minutes = seconds % 60;

        final StringBuilder builder = new StringBuilder(4).append(seconds / 60).append(':');
        if (minutes < 10) builder.append('0');
        return builder.append(minutes).toString();
    }

    public static boolean isPhoneNumber(String text) {
        // Null gives false, and the whole string must match the pattern, not just contain a
        // number.
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    /**
     * Returns null instead of throwing when the text is not a valid URL.
     */
    public static URL parseUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Trim text + remove excessive spaces and newlines.
     *
     * @param input Text that needs to be processed
     * @return Clean text
     */
    public static String normalizeText(String input) {
        // Trim the string
        String trimmed = input.trim();

        // Replace multiple spaces with a single space
        trimmed = trimmed.replaceAll(SPACES_REGEX, " ");

        // Replace one or more tabs (\t) with a single space
        trimmed = trimmed.replaceAll(TABS_REGEX, " ");

        // Normalize newlines: collapse 2+ consecutive newlines into two
        StringBuilder normalized = new StringBuilder();
        // Example: "  a   b\t\tc\n\n\n\nd " becomes "a b c\n\nd". After trimming, runs of spaces
        // and runs of tabs each turn into one space, and the four newlines collapse to two.
        Matcher matcher = NEWLINES_PATTERN.matcher(trimmed);
        int lastEnd = 0;

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            normalized.append(trimmed, lastEnd, start);

            int newlineCount = end - start;
            if (newlineCount >= 2) {
                normalized.append("\n\n");
            } else {
                normalized.append("\n");
            }

            lastEnd = end;
        }

        // Appends the text after the last newline run, or all of it when there is none.
        normalized.append(trimmed.substring(lastEnd));

        return normalized.toString();
    }

    public static SpannableString underline(String text) {
        if (text == null) return null;

        SpannableString file_name_underlined = new SpannableString(text);
        // The underline spans the whole text; a null input returns null.
        file_name_underlined.setSpan(new UnderlineSpan(), 0, file_name_underlined.length(), 0);

        return file_name_underlined;
    }

    public static String getFirstName(Context context, String fullname) {
        String firstname = context.getString(R.string.crisp_sdk_operator_firstname_default);

        if (fullname == null) return firstname;

        String[] firstnameSplit = fullname.split(" ");
        // Splitting on single spaces takes the first token; an all-space name like "   " splits
        // into no tokens and keeps the default.
        if (firstnameSplit.length != 0) firstname = firstnameSplit[0];
        return firstname;
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
