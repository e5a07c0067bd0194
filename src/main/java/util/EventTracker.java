/*
 * Logs an event as "name: value" at info level under Logger's tag.
 */
package util;

public class EventTracker {
    public static void track(String name, Object value) {
        Logger.logMessage(name + ": " + value);
    }
}
