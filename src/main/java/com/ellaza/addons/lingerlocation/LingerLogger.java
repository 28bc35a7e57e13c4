/*
 * Static logging facade that sends messages to logcat and can also append timestamped lines to a
 * log file. Each public info/debug/warn/error overload supplies a default tag or category and
 * delegates to one private per-level method. That method checks the level, category and tag
 * filters, optionally prefixes the caller frame or the whole stack, and writes to logcat. It then
 * appends to a shared StringBuffer and immediately flushes it to disk. All configuration lives in
 * static masks that the setters can change at any time.
 */
package com.ellaza.addons.lingerlocation;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public final class LingerLogger {
    public static final boolean ENABLED = true;
    private static final String INFO_PREFIX = "[I]";
    private static final String DEBUG_PREFIX = "[D]";
    private static final String WARN_PREFIX = "[W]";
    private static final String ERROR_PREFIX = "[E]";

    private static final String DEFAULT_TAG = "[LingerLocation]";
    /**
     * Bit sets tested by isEnabled and the is*Enabled helpers. By default every level passes and
     * output goes only to logcat. Only category BIT_32 is accepted, which is the category used by
     * the overloads without a category argument.
     */
    private static int levelMask = LogLevel.ALL;
    private static int outputMask = OutputTarget.LOGCAT;
    private static int categoryMask = LogCategory.BIT_32;
    private static File logFile = null;
    private static FileOutputStream fileStream = null;
    /**
     * Pending file text; init creates it and flushBuffer empties it after each write.
     */
    private static StringBuffer buffer = null;
    /**
     * When empty, every tag passes; once any tag is added, only listed tags are logged.
     */
    private static HashSet<String> tagFilter = new HashSet();
    private static String fileName = "log.log";
    /**
     * Guards flushBuffer's open-write-close sequence.
     */
    private static Object lock = new Object();
    private static SimpleDateFormat dateFormat = null;

    /**
     * A message passes only when all its level bits and all its category bits are set in the
     * masks. For example, WARN (4) against ALL (15) gives 15 & 4 = 4 and passes, while a category
     * of BIT_1|BIT_2 (3) fails against the default mask 32.
     */
    private static boolean isEnabled(int level, int category, String tag) {
        return (levelMask & level) == level && (categoryMask & category) == category && (tagFilter.size() == 0 || tagFilter.contains(tag));
    }

    private static boolean isLogcatEnabled() {
        return (outputMask & OutputTarget.LOGCAT) == OutputTarget.LOGCAT;
    }

    private static boolean isFileEnabled() {
        return (outputMask & OutputTarget.FILE) == OutputTarget.FILE;
    }

    private static boolean isStackEnabled() {
        return (outputMask & OutputTarget.STACK) == OutputTarget.STACK;
    }

    private static boolean isFullStackEnabled() {
        return (outputMask & OutputTarget.FULL_STACK) == OutputTarget.FULL_STACK;
    }

    /**
     * Opens in append mode so earlier log lines are kept. On failure fileStream stays null and
     * flushBuffer skips the write.
     */
    private static void openLogFile() {
        try {
            fileStream = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes any text still in the buffer before closing, then nulls the stream so the next
     * flushBuffer reopens the file.
     */
    private static void closeLogFile() {
        if (fileStream != null) {
            try {
                if (buffer != null && buffer.length() != 0) {
                    fileStream.write(buffer.toString().getBytes());
                    fileStream.flush();
                }

                fileStream.close();
                fileStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each call opens the file, writes the buffer and closes the file again, so nothing stays open
     * between messages. Only the length captured in text is deleted, so text another thread
     * appends after toString waits for the next flush. If the file cannot be opened, the buffer
     * keeps its contents.
     */
    private static void flushBuffer() {
        synchronized (lock) {
            if (fileStream == null) {
                openLogFile();
            }

            if (fileStream != null) {
                String text = buffer.toString();
                try {
                    fileStream.write(text.getBytes());
                    fileStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                buffer.delete(0, text.length());
                closeLogFile();
            }

        }
    }

    /**
     * Synchronized on the class so the shared SimpleDateFormat, which is not thread-safe, formats
     * one date at a time.
     */
    private static synchronized String formatNow() {
        return dateFormat.format(new Date());
    }

    private static void appendElement(StringBuilder builder, StackTraceElement element) {
        builder.append("at ");
        builder.append(element.toString());
        builder.append("\n");
    }

    // Frame 5 is the code that called the public logging method.
    private static void appendCaller(StringBuilder builder) {
        appendElement(builder, Thread.currentThread().getStackTrace()[5]);
    }

    /**
     * Starts at the same frame as appendCaller and continues to the thread's outermost frame.
     */
    private static void appendStackTrace(StringBuilder builder) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();

        for (int depth = 5; depth < trace.length; ++depth) {
            appendElement(builder, trace[depth]);
        }

    }

    /**
     * Info and debug honour STACK only; FULL_STACK alone adds no trace at these levels.
     */
    private static void logInfo(int category, String tag, String message) {
        if (isEnabled(LogLevel.INFO, category, tag)) {
            StringBuilder builder = new StringBuilder(100);
            if (isStackEnabled()) {
                appendCaller(builder);
            }

            // When logcat is on, builder holds the message after this block, so the file line
            // appends builder alone; otherwise the message is appended after the trace.
            if (isLogcatEnabled()) {
                builder.append(message);
                Log.i(tag, builder.toString());
            }

            if (isFileEnabled()) {
                if (isLogcatEnabled()) {
                    buffer.append(formatNow()).append(": ").append(INFO_PREFIX).append(tag).append(" ").append(builder.toString()).append("\n");
                } else {
                    buffer.append(formatNow()).append(": ").append(INFO_PREFIX).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
                }

                flushBuffer();
            }

        }
    }

    /**
     * Same flow as logInfo, at DEBUG level with the [D] prefix.
     */
    private static void logDebug(int category, String tag, String message) {
        if (isEnabled(LogLevel.DEBUG, category, tag)) {
            StringBuilder builder = new StringBuilder();
            if (isStackEnabled()) {
                appendCaller(builder);
            }

            if (isLogcatEnabled()) {
                builder.append(message);
                Log.d(tag, builder.toString());
            }

            if (isFileEnabled()) {
                if (isLogcatEnabled()) {
                    buffer.append(formatNow()).append(": ").append(DEBUG_PREFIX).append(tag).append(" ").append(builder.toString()).append("\n");
                } else {
                    buffer.append(formatNow()).append(": ").append(DEBUG_PREFIX).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
                }

                flushBuffer();
            }

        }
    }

    private static void logWarn(int category, String tag, String message) {
        if (isEnabled(LogLevel.WARN, category, tag)) {
            StringBuilder builder = new StringBuilder();
            // FULL_STACK takes precedence over STACK: with both bits set, the whole stack is
            // written rather than just the caller.
            if (isStackEnabled() && !isFullStackEnabled()) {
                appendCaller(builder);
            } else if (isFullStackEnabled()) {
                appendStackTrace(builder);
            }

            if (isLogcatEnabled()) {
                builder.append(message);
                Log.w(tag, builder.toString());
            }

            if (isFileEnabled()) {
                if (isLogcatEnabled()) {
                    buffer.append(formatNow()).append(": ").append(WARN_PREFIX).append(tag).append(" ").append(builder.toString()).append("\n");
                } else {
                    buffer.append(formatNow()).append(": ").append(WARN_PREFIX).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
                }

                flushBuffer();
            }

        }
    }

    /**
     * Same flow as logWarn, at ERROR level with the [E] prefix.
     */
    private static void logError(int category, String tag, String message) {
        if (isEnabled(LogLevel.ERROR, category, tag)) {
            StringBuilder builder = new StringBuilder();
            if (isStackEnabled() && !isFullStackEnabled()) {
                appendCaller(builder);
            } else if (isFullStackEnabled()) {
                appendStackTrace(builder);
            }

            if (isLogcatEnabled()) {
                builder.append(message);
                Log.e(tag, builder.toString());
            }

            if (isFileEnabled()) {
                if (isLogcatEnabled()) {
                    buffer.append(formatNow()).append(": ").append(ERROR_PREFIX).append(tag).append(" ").append(builder.toString()).append("\n");
                } else {
                    buffer.append(formatNow()).append(": ").append(ERROR_PREFIX).append(tag).append(" ").append(builder.toString()).append(message).append("\n");
                }

                flushBuffer();
            }

        }
    }

    public static void setOutputMask(int mask) {
        outputMask = mask;
    }

    public static int getOutputMask() {
        return outputMask;
    }

    public static void setLevelMask(int mask) {
        levelMask = mask;
    }

    public static int getLevelMask() {
        return levelMask;
    }

    public static void setCategoryMask(int mask) {
        categoryMask = mask;
    }

    /**
     * Synchronized on the set itself. Adding the first tag switches isEnabled from accepting every
     * tag to accepting only listed ones.
     */
    public static void addTags(String... tags) {
        synchronized (tagFilter) {
            for (String t : tags) {
                tagFilter.add(t);
            }

        }
    }

    /**
     * Removing the last tag returns to accepting every tag.
     */
    public static void removeTags(String... tags) {
        synchronized (tagFilter) {
            for (String t : tags) {
                tagFilter.remove(t);
            }

        }
    }

    public static int getCategoryMask() {
        return categoryMask;
    }

    /**
     * Must run before FILE output is enabled. The file is log.log in the app's external files
     * directory, or in its internal files directory when external storage is unavailable.
     */
    public static void init(Context context) {
        // Replacing the buffer discards any unflushed text from an earlier init.
        buffer = new StringBuffer();
        File dir = context.getExternalFilesDir((String) null);
        logFile = new File((dir != null ? dir : context.getFilesDir()).getPath() + "/" + fileName);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    }

    /**
     * Writes any leftover buffered text and closes the stream. Because flushBuffer closes after
     * every write, the stream is usually already null and this does nothing.
     */
    public static void flush() {
        closeLogFile();
    }

    public static void info(String message) {
        logInfo(LogCategory.BIT_32, DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        logInfo(LogCategory.BIT_32, tag, message);
    }

    public static void info(int category, String message) {
        logInfo(category, DEFAULT_TAG, message);
    }

    public static void info(int category, String tag, String message) {
        logInfo(category, tag, message);
    }

    public static void debug(String message) {
        logDebug(LogCategory.BIT_32, DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        logDebug(LogCategory.BIT_32, tag, message);
    }

    public static void debug(int category, String message) {
        logDebug(category, DEFAULT_TAG, message);
    }

    public static void debug(int category, String tag, String message) {
        logDebug(category, tag, message);
    }

    public static void warn(String message) {
        logWarn(LogCategory.BIT_32, DEFAULT_TAG, message);
    }

    public static void warn(String tag, String message) {
        logWarn(LogCategory.BIT_32, tag, message);
    }

    public static void warn(int category, String message) {
        logWarn(category, DEFAULT_TAG, message);
    }

    public static void warn(int category, String tag, String message) {
        logWarn(category, tag, message);
    }

    public static void error(String message) {
        logError(LogCategory.BIT_32, DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        logError(LogCategory.BIT_32, tag, message);
    }

    public static void error(int category, String message) {
        logError(category, DEFAULT_TAG, message);
    }

    public static void error(int category, String tag, String message) {
        logError(category, tag, message);
    }

    /**
     * Category bits callers can combine; ALL sets all six.
     */
    public final class LogCategory {
        public static final int BIT_1 = 1;
        public static final int BIT_2 = 2;
        public static final int BIT_4 = 4;
        public static final int BIT_8 = 8;
        public static final int BIT_16 = 16;
        public static final int BIT_32 = 32;
        public static final int ALL = 63;
    }

    /**
     * Output bits: LOGCAT and FILE choose destinations, STACK adds the caller frame, and
     * FULL_STACK adds the full stack for warn and error.
     */
    public final class OutputTarget {
        public static final int LOGCAT = 1;
        public static final int FILE = 2;
        public static final int STACK = 4;
        public static final int FULL_STACK = 8;
    }

    /**
     * Level bits; ALL sets all four.
     */
    public final class LogLevel {
        public static final int INFO = 1;
        public static final int DEBUG = 2;
        public static final int WARN = 4;
        public static final int ERROR = 8;
        public static final int ALL = 15;
    }
}
