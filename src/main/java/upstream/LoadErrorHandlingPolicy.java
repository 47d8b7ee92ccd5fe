package upstream;

/**
 * Decides how a failed load goes on.
 */
public interface LoadErrorHandlingPolicy {

    /** A load's error. */
    final class LoadErrorInfo {
    }
}
