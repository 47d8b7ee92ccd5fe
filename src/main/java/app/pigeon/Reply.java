package app.pigeon;

/** Asynchronous result of a host API call. */
public interface Reply<T> {
  /**
   * The handlers in ApiErrorMapper use its nested Reply, not this one. Both take a lambda of the
   * same shape.
   */
  void reply(T reply);
}
