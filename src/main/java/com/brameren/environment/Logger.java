package com.brameren.environment;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utility for logging messages
 */
@SuppressWarnings("unused")
public final class Logger {

    /**
     * Logs message with information level log level
     * @param tag debugging tag
     * @param message message to be logged
     */
    public static void info(String tag, String message) {
        info(formatMessage(tag, message));
    }

    /**
     * Logs message with debug level log level
     * @param tag debugging tag
     * @param message message to be logged
     */
    public static void debug(String tag, String message) {
        debug(formatMessage(tag, message));
    }

    /**
     * Logs message with warning level log level
     * @param tag debugging tag
     * @param message message to be logged
     */
    public static void warn(String tag, String message) {
        warn(formatMessage(tag, message));
    }

    /**
     * Logs message with warning level log level and the given exception stack trace
     * @param tag debugging tag
     * @param message message to be logged
     * @param exc exception to be logged
     */
    public static void warn(String tag, String message, Throwable exc) {
        warn(formatMessage(tag, message, exc));
    }

    /**
     * Logs message with error level log level
     * @param tag debugging tag
     * @param message message to be logged
     */
    public static void error(String tag, String message) {
        error(formatMessage(tag, message));
    }

    /**
     * Logs message with error level log level and the given exception stack trace
     * @param tag debugging tag
     * @param message message to be logged
     * @param exc exception to be logged
     */
    public static void error(String tag, String message, Throwable exc) {
        error(formatMessage(tag, message, exc));
    }

    /**
     * For example, tag "RoomChatService" with message "x" gives "[RoomChatService] x".
     */
    private static String formatMessage(String tag, String message) {
        return "[" + tag + "] " + message;
    }

    private static String formatMessage(String tag, String message, Throwable exc) {
        // The stack trace follows on a new line. A null exc adds only the newline.
        return "[" + tag + "] " + message + '\n' + getStackTrace(exc);
    }

    /**
     * Prints the full trace into a string so it can go through the single-string native log calls.
     */
    private static String getStackTrace(Throwable exc) {
        if (null == exc) {
            return "";
        }

        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        exc.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * The public overloads use only debug, info, warn and error. trace and fatal have no public
     * wrapper.
     */
    private static native void trace(String message);
    private static native void debug(String message);
    private static native void info(String message);
    private static native void warn(String message);
    private static native void error(String message);
    private static native void fatal(String message);
}
