package com.zentetor.thermalsdk.log;

/**
 * This class is used to interact with the logging in the library.
 */
public final class ThermalLog
{
    /**
     * Logger extends to utility to be able to control logging in the library.
     */
    public interface Logger {
        /**
         * Logs an error message.
         * @param tag The tag which created the message.
         * @param msg The actual message.
         */
        void error(String tag, String msg);

        /**
         * Logs an warning message.
         * @param tag The tag which created the message.
         * @param msg The actual message.
         */
        void warning(String tag, String msg);

        /**
         * Logs an info message.
         * @param tag The tag which created the message.
         * @param msg The actual message.
         */
        void info(String tag, String msg);

        /**
         * Logs an debug message.
         * @param tag The tag which created the message.
         * @param msg The actual message.
         */
        void debug(String tag, String msg);

        /**
         * Logs an verbose message.
         * @param tag The tag which created the message.
         * @param msg The actual message.
         */
        void verbose(String tag, String msg);

        /**
         * Used to get the level the defines if a message should be sent to the log.
         * @return The log level.
         */
        ThermalLog.LogLevel getLogLevel();

        /**
         * Used to set the level the defines if a message should be sent to the log.
         * @param logLevel The log level.
         */
        void setLogLevel(ThermalLog.LogLevel logLevel);

        /**
         * Returns true if the level of logging is enabled.
         * @return true or false.
         */
        boolean logEnabled();

    }

    /**
     * Used internally to skip logging when an argument is null.
     * @param o The object to check.
     * @return false if not null, true if null.
     */
    private static boolean isNull(Object o)
    {
        // Callers return early on true, so null tags or messages are dropped silently instead of
        // reaching the logger or native code.
        return o == null;
    }

    /**
     * Different kind of log levels that defines what feedback that is sent.
     * <ul>
     * <li><b>{@link #NONE}</b> No log is sent.</li>
     * <li><b>{@link #ERROR}</b> Only errors is logged.</li>
     * <li><b>{@link #WARNING}</b> Only errors and warnings is logged.</li>
     * <li><b>{@link #INFO}</b> Errors, warnings and good-to-now logged.</li>
     * <li><b>{@link #DEBUG}</b> Verbose but useful feedback is logged.</li>
     * <li><b>{@link #VERBOSE}</b> Nearly everything is logged</li>
     * </ul>
     */
    public enum LogLevel {
        /** No logging */
        NONE,
        /** errors */
        ERROR,
        /** warnings and above */
        WARNING,
        /** info and above */
        INFO,
        /** debug and above */
        DEBUG,
        /** verbose and above */
        VERBOSE
    }

    /** Marks the beginning of a scope or entry into a method/function/constructor */
    private static final String TAG_ENTRY = "[>] ";
    /** Marks the end of a scope or exiting a method/function/constructor */
    private static final String TAG_EXIT = "[<] ";

    /**
     * Index 0 to 15 gives the uppercase hex digit for one nibble.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Null means every call below goes to the native functions. Once set, every call goes to this
     * Logger instead, and the native level is neither read nor changed. Assigned only by the
     * private setLogger.
     */
    private static Logger logger = null;

    /**
     * Sets the logger to be used for logging.
     * If this is set the default logger will not be used.
     * @param logger Logger implementation that should be used.
     */
    private static void setLogger(Logger logger) {
        ThermalLog.logger = logger;
    }

    /**
     * Used to enabled logging in the library at level DEBUG ({@link LogLevel#DEBUG}).
     *
     * If the Logger has been set, that Logger will handle the enabling of the logging.
     */
    @Deprecated
    public static void enableLogging() {
        // DEBUG enables debug messages and everything above them, but not verbose.
        if(logger != null) {
            logger.setLogLevel(LogLevel.DEBUG);
        } else {
            nativeSetLogLevel(LogLevel.DEBUG);
        }
    }

    /**
     * Disables all logging in the library.
     *
     * If the Logger has been set, that Logger will handle the disabling of the logging.
     */
    @Deprecated
    public static void disableLogging() {
        // On the native path, NONE makes logEnabled() return false.
        if(logger != null) {
            logger.setLogLevel(LogLevel.NONE);
        } else {
            nativeSetLogLevel(LogLevel.NONE);
        }
    }

    /**
     * Tests if the logging is enabled or not.
     *
     * If the Logger has been set, that Logger will handle this status.
     * @return true if logging is enabled, false if not.
     */
    public static boolean logEnabled()
    {
        // A custom Logger decides for itself. On the native path, any level other than NONE counts
        // as enabled.
        if(logger != null) {
            return logger.logEnabled();
        } else {
            return nativeGetLogLevel() != LogLevel.NONE;
        }
    }

    /**
     * Used to enabled a certain log level in the library.
     *
     * If the Logger has been set, that Logger will handle the enabling of the logging.
     * @param logLevel The level of logging to be enabled.
     */
    public static void setLogLevel(LogLevel logLevel)
    {
        // Goes to only one target, so switching loggers later does not carry this level over.
        if(logger != null) {
            logger.setLogLevel(logLevel);
        } else {
            nativeSetLogLevel(logLevel);
        }
    }

    /**
     * Used to retrieve the current log level.
     *
     * If the Logger has been set, that Logger will handle retrieving the current log level.
     * @return The current log level.
     */
    public static LogLevel getLogLevel()
    {
        if(logger != null) {
            return logger.getLogLevel();
        } else {
            return nativeGetLogLevel();
        }
    }

    /**
     * Used to perform logging at level ({@link LogLevel#ERROR}.
     *
     * If the Logger has been set, that Logger will handle the actual logging.
     * @param tag Logger tag, typically the component/library-name in which the log statement is from.
     * @param msg The actual message that is logged.
     */
    public static void e(String tag, String msg)
    {
        // A null tag or message is dropped without any error; every logging method below uses the
        // same guard.
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        if(logger != null) {
            logger.error(tag, msg);
        } else {
            nativeError(tag, msg);
        }
    }

    /**
     * Used to perform logging at level {@link LogLevel#WARNING}.
     *
     * If the Logger has been set, that Logger will handle the actual logging.
     * @param tag Logger tag, typically the component/library-name in which the log statement is from.
     * @param msg The actual message that is logged.
     */
    public static void w(String tag, String msg)
    {
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        if(logger != null) {
            logger.warning(tag, msg);
        } else {
            nativeWarning(tag, msg);
        }
    }

    /**
     * Used to perform logging at level {@link LogLevel#INFO}.
     *
     * If the Logger has been set, that Logger will handle the actual logging.
     * @param tag Logger tag, typically the component/library-name in which the log statement is from.
     * @param msg The actual message that is logged.
     */
    public static void i(String tag, String msg)
    {
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        if(logger != null) {
            logger.info(tag, msg);
        } else {
            nativeInfo(tag, msg);
        }
    }

    /**
     * Used to perform logging at level {@link LogLevel#DEBUG}.
     *
     * If the Logger has been set, that Logger will handle the actual logging.
     * @param tag Logger tag, typically the component/library-name in which the log statement is from.
     * @param msg The actual message that is logged.
     */
    public static void d(String tag, String msg)
    {
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        if(logger != null) {
            logger.debug(tag, msg);
        } else {
            nativeDebug(tag, msg);
        }
    }

    /**
     * Used to perform logging at level {@link LogLevel#VERBOSE}.
     *
     * If the Logger has been set, that Logger will handle the actual logging.
     * @param tag Logger tag, typically the component/library-name in which the log statement is from.
     * @param msg The actual message that is logged.
     */
    public static void v(String tag, String msg)
    {
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        if(logger != null) {
            logger.verbose(tag, msg);
        } else {
            nativeVerbose(tag, msg);
        }
    }

    /**
     * Produces an DEBUG log statement at the beginning of a scope,usually a method, function or
     * constructor, to add some standard to the log messages.
     *
     * @param tag Logger tag, typically the component/library-name in which the log statement is
     *            produced.
     * @param msg The actual message that is logged.
     */
    public static void entry(String tag, String msg)
    {
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        // Sent at debug level with an entry marker, e.g. msg "open" is logged as "[>] open".
        if(logger != null) {
            logger.debug(tag, TAG_ENTRY + msg);
        } else {
            nativeDebug(tag, TAG_ENTRY + msg);
        }
    }

    /**
     * Produces a DEBUG log statement at the end of a scope,usually a method, function or
     * constructor, to add some standard to the log messages.
     *
     * @param tag Logger tag, typically the component/library-name in which the log statement is
     *            produced.
     * @param msg The actual message that is logged.
     */
    public static void exit(String tag, String msg)
    {
        if(isNull(tag) || isNull(msg)) {
            return;
        }

        // The "[<] " prefix pairs with entry's "[>] " so that scope starts and ends can be matched
        // in the log.
        if(logger != null) {
            logger.debug(tag, TAG_EXIT + msg);
        } else {
            nativeDebug(tag, TAG_EXIT + msg);
        }
    }

    /**
     * Converts a byte array into an HEX formated string useful for binary data in log statements.
     * @param bytes the byte array that will be converted.
     * @return A string.
     */
    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte. An empty array gives an empty string, and a null array throws
        // NullPointerException.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking maps the signed byte to 0 to 255, so -1 becomes 255 and prints "FF" instead
            // of indexing with a negative value.
            int v = bytes[j] & 0xFF;
            // High nibble first: 0x3C gives '3' then 'C'.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Used whenever no custom Logger is set.
     */
    private static native void nativeSetLogLevel(LogLevel logLevel);
    private static native LogLevel nativeGetLogLevel();
    private static native void nativeVerbose(String tag, String msg);
    private static native void nativeDebug(String tag, String msg);
    private static native void nativeInfo(String tag, String msg);
    private static native void nativeWarning(String tag, String msg);
    private static native void nativeError(String tag, String msg);

}
