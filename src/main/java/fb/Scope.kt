package fb

/** A scope that filterScopes keeps unless it is null or [EMPTY]. */
interface Scope {
    companion object {
        /**
         * One shared instance, so every empty scope is this same object.
         */
        val EMPTY: Scope = object : Scope {}
    }
}
