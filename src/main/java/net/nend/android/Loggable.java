/*
 * An ad that passes its log to the AdLogger set on it.
 */
package net.nend.android;

/**
 * Something whose log can be handed to an AdLogger.
 */
public interface Loggable {
    enum LogLevel {ERROR, LOG}

    enum LogType {LOGGING}

    void setLogger(AdLogger logger);
}
