package wb

/** The scopes that filterScopes keeps, in order. */
class ScopeSet<T> : ArrayList<T>()
