/*
 * Abstract base for read-only collections whose elements are typed Any.
 */
package app.collect.model

abstract class ObjectCollection : Collection<Any> {
}
