/*
 * Declares five log levels in ascending ordinal order, from debug through none.
 */
package app.logging;

public enum LogLevel {
	LevelDebug,

	LevelInfo,

	LevelWarning,

	LevelError,

	LevelNone,
}
