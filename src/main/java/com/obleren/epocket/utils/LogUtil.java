/*
 * Sends log calls to every planted Tree and, when asked, also appends them to a daily file. plant
 * and uprootAll change the shared tree list under the class lock. log copies that list under the
 * same lock, formats the message, appends any throwable's stack trace and calls each tree outside
 * the lock. The folder and file setting are static fields that every plant call overwrites, so the
 * last plant decides whether and where files are written.
 */
package com.obleren.epocket.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's logger. Messages go to every planted {@link Tree}; nothing is logged until a tree is
 * planted. A message with arguments is formatted with String.format, e.g.
 * LogUtil.d("loaded %d items", 3) logs "loaded 3 items". The tag is the simple name of the
 * calling class.
 */
public final class LogUtil {

    /**
     * Read and changed only while holding the LogUtil class lock.
     */
    private static final List<Tree> FOREST = new ArrayList<>();

    /** the folder the log files are written to, null when logs stay in logcat only */
    private static String sLogDirPath;
    /**
     * Set by the last plant call: true only when that call asked for files and gave a non-null
     * folder.
     */
    private static boolean sWriteToFile;

    private LogUtil() {
    }

    /**
     * Adds a tree. When writeToFile is true every message is also appended to the day's file
     * "yyyy-MM-dd.log" in logDirPath.
     */
    public static synchronized void plant(Tree tree, String logDirPath, boolean writeToFile) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        FOREST.add(tree);
        // These replace the settings of any earlier plant, even one made for a different tree.
        sLogDirPath = logDirPath;
        sWriteToFile = writeToFile && logDirPath != null;
    }

    public static synchronized void uprootAll() {
        FOREST.clear();
    }

    public static String getLogDirPath() {
        return sLogDirPath;
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void v(Throwable t, String message, Object... args) {
        log(Log.VERBOSE, t, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        log(Log.DEBUG, t, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        log(Log.INFO, t, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        log(Log.WARN, t, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object... args) {
        Tree[] trees;
        synchronized (LogUtil.class) {
            if (FOREST.isEmpty()) {
                return;
            }
            // Trees run on this copy outside the lock, so a concurrent plant or uprootAll cannot
            // change the array being looped.
            trees = FOREST.toArray(new Tree[FOREST.size()]);
        }
        // Only calls with arguments are formatted, so a message without them may hold a bare %; a
        // format that does not fit its arguments throws and the raw message is logged.
        if (message != null && args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (RuntimeException e) {
                // not a format string: keep the message as it is
            }
        }
        if (message == null) {
            message = "";
        }
        // e.g. d(e, "load failed") logs "load failed", a newline and the stack trace; an empty
        // message logs only the trace.
        if (t != null) {
            message = message.length() == 0 ? getStackTraceString(t) : message + "\n" + getStackTraceString(t);
        }
        String tag = createTag();
        for (Tree tree : trees) {
            tree.log(priority, tag, message);
        }
        if (sWriteToFile) {
            writeToFile(priority, tag, message);
        }
    }

    private static String createTag() {
        // Every public method reaches here through log, so the first frame outside LogUtil is the
        // caller; e.g. a call from com.x.MainActivity$1 gives the tag MainActivity.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (!className.equals(LogUtil.class.getName())) {
                String tag = className.substring(className.lastIndexOf('.') + 1);
                int innerIndex = tag.indexOf('$');
                if (innerIndex > 0) {
                    tag = tag.substring(0, innerIndex);
                }
                // logcat tags longer than 23 characters are refused on old devices
                return tag.length() > 23 ? tag.substring(0, 23) : tag;
            }
        }
        // Used only when no frame outside LogUtil is found.
        return "LogUtil";
    }

    private static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Holding the class lock keeps lines from different threads from mixing in the file. A missing
     * folder is recreated on each write; if it cannot be made, the line is dropped.
     */
    private static synchronized void writeToFile(int priority, String tag, String message) {
        File dir = new File(sLogDirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // The time of the message picks the file, so a new file starts at local midnight; lines
        // read like "14:03:07.120 D/MainActivity: text".
        String fileName = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log";
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        FileWriter writer = null;
        try {
            // Append mode, so the lines of one day add up in one file.
            writer = new FileWriter(new File(dir, fileName), true);
            writer.write(time + " " + priorityName(priority) + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            // logging must never break the caller
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String priorityName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            // ERROR and any other priority, such as Log.ASSERT, are written as E.
            default:
                return "E";
        }
    }

    /**
     * Receives every message logged through LogUtil.
     */
    public abstract static class Tree {
        /**
         * Gets the computed tag and the already formatted message; it may run on any thread,
         * outside LogUtil's lock.
         */
        protected abstract void log(int priority, String tag, String message);
    }

    /**
     * Writes to logcat, splitting messages longer than logcat's line limit.
     */
    public static class DebugTree extends Tree {
        /**
         * Messages of this length or more are printed in 4000-character chunks; e.g. 9000
         * characters print as 4000, 4000 and 1000.
         */
        private static final int MAX_LOG_LENGTH = 4000;

        @Override
        protected void log(int priority, String tag, String message) {
            if (message.length() < MAX_LOG_LENGTH) {
                Log.println(priority, tag, message);
                return;
            }
            for (int i = 0, length = message.length(); i < length; i += MAX_LOG_LENGTH) {
                int end = Math.min(length, i + MAX_LOG_LENGTH);
                Log.println(priority, tag, message.substring(i, end));
            }
        }
    }
}
