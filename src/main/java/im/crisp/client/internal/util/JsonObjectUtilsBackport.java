/*
 * Declares an empty final class with no members or behavior.
 */
package im.crisp.client.internal.util;

public final class JsonObjectUtilsBackport {
}
