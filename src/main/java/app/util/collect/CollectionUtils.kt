package app.util.collect

import fb.Scope
import wb.ScopeSet

/**
 * Returns null only when collection1 is null and collection is empty; a LinkedHashSet collection1
 * is changed in place, any other input is copied, keeping first-seen order and dropping
 * duplicates.
 */
fun <T> mergeCollections(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) return collection1
    if (collection1 == null) return collection
    if (collection1 is LinkedHashSet<T>) {
        collection1.addAll(collection)
        return collection1
    }

    val collection2 = LinkedHashSet(collection1)
    collection2.addAll(collection)
    return collection2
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
