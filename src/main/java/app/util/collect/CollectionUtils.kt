package app.util.collect

import fb.Scope
import wb.ScopeSet

/**
 * Returns null only when existing is null and added is empty; a LinkedHashSet existing is changed
 * in place, any other input is copied, keeping first-seen order and dropping duplicates.
 */
fun <T> mergeCollections(existing: Collection<T>?, added: Collection<T>): Collection<T>? {
    if (added.isEmpty()) return existing
    if (existing == null) return added
    if (existing is LinkedHashSet<T>) {
        existing.addAll(added)
        return existing
    }

    val merged = LinkedHashSet(existing)
    merged.addAll(added)
    return merged
}

/**
 * Skips null entries and Scope.EMPTY; the cast throws if the iterable yields a non-Scope.
 */
fun filterScopes(scopes: Iterable<Scope?>): ScopeSet<Scope> {
    val result = ScopeSet<Scope>()
    val iterator: Iterator<*> = scopes.iterator()

    while (true) {
        var scope: Scope?
        do {
            if (!iterator.hasNext()) {
                return result
            }

            scope = iterator.next() as Scope?
        } while (scope == null)

        if (scope != Scope.EMPTY) {
            result.add(scope)
        }
    }
}
