package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class AppLog {
    public static Logger logger = Logger.getLogger("LogUtil");
    /**
     * Threshold: a message is emitted only if its level is at least logLevel. 0 lets all through.
     */
    public static int logLevel = 0;

    public static void logInfo(String format, Object... args) {
        if (2 >= logLevel) {
            // With no args the format is logged verbatim, so a stray % cannot throw.
            if (args.length == 0) logWarning(format);
            else logWarning(String.format(format, args));
        }
    }

    public static void debug(String format, Object... args) {
        if (1 >= logLevel) {
            if (args.length == 0) logWarning(format);
            else logWarning(String.format(format, args));
        }
    }

    public static void logError(Throwable throwable) {
        if (4 >= logLevel) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            throwable.printStackTrace(pw);
            logWarning(sw.toString());
        }
    }

    public static void logInfo(String msg) {
        if (2 >= logLevel) {
            logWarning(msg);
        }
    }

    public static void logWarning(String msg) {
        // skips this method and the logging method that called it
        StackTraceElement trace = new Throwable()
                .fillInStackTrace()
                .getStackTrace()[2];

        String _msg = String.format(
                "[%s,%d,%s] %s", trace.getFileName(),
                trace.getLineNumber(), trace.getMethodName(), msg
        );

        // Every level is written at WARNING, so only logLevel filters.
        logger.warning(_msg);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Takes an android.util.Log level (VERBOSE 2 .. ERROR 6) and maps it onto this class's scale
     * (0 all, 1 verbose, 2 info, 3 warn, 4 error): Log.WARN hides info and verbose, keeps errors.
     */
    public static void setLevel(int androidLogLevel) {
        setLogLevel(androidLogLevel - 2);
    }

    /** Writes the message without a level check; callers check logLevel themselves. */
    public static void logMessage(String msg) {
        logWarning(msg);
    }

    public static void log(String tag, String msg) {
        if (2 >= logLevel) {
            logWarning(tag + ": " + msg);
        }
    }

    public static void logError(String msg) {
        if (4 >= logLevel) {
            logWarning(msg);
        }
    }
}
