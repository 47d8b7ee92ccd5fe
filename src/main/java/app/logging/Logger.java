package app.logging;

// Logging backend that also resolves error policies by name.
public interface Logger {
	/**
	 * Resolves an error policy from its tag. forName does the same lookup keyed by name.
	 */
	ErrorPolicy forTag(String tag);

	void log(LogLevel level, String policy, int code, String what, String extra);

	ErrorPolicy forName(String name);
}
