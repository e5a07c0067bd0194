/*
 * Takes each log line of an ad, with its level.
 */
package net.nend.android;

/**
 * Receives the log of an MRAID ad.
 */
public interface AdLogger {
    void log(Loggable.LogLevel level, String message);
}
