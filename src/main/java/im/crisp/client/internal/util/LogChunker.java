/*
 * Logs a long message as consecutive pieces at the given Android log level, each sized so that the
 * tag plus the text stays under a fixed per-entry limit.
 */
package im.crisp.client.internal.util;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.util.ArrayList;
import java.util.List;

public final class LogChunker {

    private static final int PAYLOAD_LIMIT = 4068;
    private static final int BUFFER_LIMIT = 117;
    private static final int BYTES_PER_CHAR = 3;
    /**
     * (4068 - 117) / 3 = 1317 characters, shared between the tag and the text.
     */
    private static final int MAX_MESSAGE_LENGTH = (PAYLOAD_LIMIT - BUFFER_LIMIT) / BYTES_PER_CHAR;

    // Splits the message into chunks short enough for a single log entry
    public static void logChunked(int level, String tag, String message) {
        List<String> chunks = new ArrayList<>();
        int length = message.length();

        // The tag length is subtracted from the limit. A 17-character tag gives 1300-character
        // chunks, so a 3000-character message logs as 1300, 1300 and 400 characters, and an empty
        // message logs nothing.
        int chunkSize = MAX_MESSAGE_LENGTH - tag.length();
        int offset = 0;

        while (offset < length) {
            int end = Math.min(offset + chunkSize, length);
            chunks.add(message.substring(offset, end));
            offset = end;
        }

        // Unknown levels, verbose included, go to verbose; ASSERT is logged at error level.
        switch (level) {
            default:
                for (String chunk : chunks) {
                    LogInstrumentation.v(tag, chunk);
                }
                break;
            case Log.DEBUG:
                for (String chunk : chunks) {
                    LogInstrumentation.d(tag, chunk);
                }
                break;
            case Log.INFO:
                for (String chunk : chunks) {
                    LogInstrumentation.i(tag, chunk);
                }
                break;
            case Log.WARN:
                for (String chunk : chunks) {
                    LogInstrumentation.w(tag, chunk);
                }
                break;
            case Log.ERROR:
            case Log.ASSERT:
                for (String chunk : chunks) {
                    LogInstrumentation.e(tag, chunk);
                }
                break;
        }
    }

}
