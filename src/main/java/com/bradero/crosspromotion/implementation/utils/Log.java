/*
 * Static logger that filters messages by one global level, formats them and prints them to the
 * Android log under a "CP/<thread name>" tag. It then forwards each printed line to a single
 * optional Listener. The public i/w/d/e/logCrit methods pass through the private
 * condition-and-level check and then reach the private printing method. The level and the listener
 * are static state shared by every caller.
 */
package com.bradero.crosspromotion.implementation.utils;

public class Log {

	// =================================================================================================================
	// region Data Members
	// =================================================================================================================

	private static final String TAG = "CP";

    /**
     * The default of Info lets Crit, Error, Warn and Info through and drops Debug.
     */
    private static LogLevel logLevel = LogLevel.Info;

	private static Listener listener;

	/**
	 * Declaration order matters because shouldLogLevel compares ordinals, from None (0), the
	 * quietest, to Debug (5), the most verbose; Crit and Error share the Android ERROR priority.
	 */
	public enum LogLevel {
		None(-1),
        Crit(android.util.Log.ERROR),
		Error(android.util.Log.ERROR),
		Warn(android.util.Log.WARN),
		Info(android.util.Log.INFO),
		Debug(android.util.Log.DEBUG);

		private int androidLogPriority;

		LogLevel(int priority) {
			androidLogPriority = priority;
		}

		public int getAndroidLogPriority() {
			return androidLogPriority;
		}
	}

	public interface Listener {
		void onLog(int priority, String tag, String message);
	}

	// endregion


	// =================================================================================================================
	// region Listener
	// =================================================================================================================

	public static void setListener(Listener listener) {
		// This replaces any earlier listener, and null turns forwarding off.
		Log.listener = listener;
	}

	public static Listener getListener() {
		return Log.listener;
	}

	// endregion


	// =================================================================================================================
	// region Utilities
	// =================================================================================================================

	public static void setLogLevel(LogLevel logLevel) {
		Log.logLevel = logLevel;
		// This calls the priority-based log directly, skipping the level check, so the notice
		// prints even when the new level is None.
		Log.log(android.util.Log.INFO, "PlacePlay log level: %s", logLevel.toString());
	}

    public static LogLevel getLogLevel() {
        return logLevel;
    }

	// endregion


	// =================================================================================================================
	// region Logging
	// =================================================================================================================

	public static void i(String format, Object...args) {
		i(true, format, args);
	}

	/**
	 * When condition is false, nothing is formatted or printed.
	 */
	public static void i(boolean condition, String format, Object...args) {
		log(condition, LogLevel.Info, format, args);
	}

    public static void w(String format, Object...args) {
        w(true, format, args);
    }

    public static void w(boolean condition, String format, Object...args) {
        log(condition, LogLevel.Warn, format, args);
    }

    public static void d(String format, Object...args) {
        d(true, format, args);
    }

    public static void d(boolean condition, String format, Object...args) {
        log(condition, LogLevel.Debug, format, args);
    }

	public static void e(String format, Object...args) {
		e(true, format, args);
	}

	public static void e(boolean condition, String format, Object...args) {
		log(condition, LogLevel.Error, format, args);
	}

	public static void logCrit(String format, Object... args) {
		log(true, LogLevel.Crit, format, args);
	}

	public static void logException(Throwable t) {
		if (t != null) {
			// The class name and message go in as format arguments, so a message containing %
			// characters is not read as a format.
			logException(t, "%s is thrown: %s", t.getClass().getName(), t.getMessage());
		} else {
			e("Exception is thrown");
		}
	}

	public static void logException(Throwable t, String format, Object...args) {
		e(format, args);
		// The stack trace goes to standard error rather than to the listener, and only when Error
		// messages are enabled.
		if (t != null && shouldLogLevel(LogLevel.Error)) {
			t.printStackTrace();
		}
	}

	/**
	 * Outputs an assertion failure message at the critical level.
	 */
	public static void logAssertion(String format, Object... args) {
		logCrit(format, args);
	}

	/**
	 * Frames are joined with newlines and no trailing newline, and the list includes this method's
	 * own frame; it returns null if collecting the frames throws.
	 */
	public static String getStackTrace() {
		try {
			StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
			if (traceElements != null) {
				StringBuilder buffer = new StringBuilder();
				for (int i = 0; i < traceElements.length; ++i) {
					buffer.append(traceElements[i]);
					if (i < traceElements.length - 1) {
						buffer.append("\n");
					}
				}
				return buffer.toString();
			}
		} catch (Exception exception) {
		}

		return null;
	}

	// endregion


	// =================================================================================================================
	// region Auxiliary
	// =================================================================================================================

	private static void log(boolean condition, LogLevel logLevel, String format, Object...args) {
		if (condition && shouldLogLevel(logLevel)) {
			if (format != null) {
				log(logLevel.getAndroidLogPriority(), format, args);
			} else {
				// A null format prints the literal text "null" instead of failing.
				log(logLevel.getAndroidLogPriority(), "null");
			}
		}
	}

	private static void log(int priority, String format, Object...args) {
		final String message = StringUtils.tryFormatString(format, args);
		// For example, on the main thread the tag is "CP/main".
		final String tag = TAG + "/" + Thread.currentThread().getName();

		android.util.Log.println(priority, tag, message);

		final Listener listener = getListener();
		if (listener != null) {
			// The listener receives the same priority, tag and message that were just printed, on
			// the calling thread.
			listener.onLog(priority, tag, message);
		}
	}

	private static boolean shouldLogLevel(LogLevel aLogLevel) {
		// For example, with level Warn (3), Error (2) passes and Info (4) is dropped; with None
		// (0), every message level is dropped.
		return aLogLevel.ordinal() <= logLevel.ordinal();
	}

	// endregion

}
