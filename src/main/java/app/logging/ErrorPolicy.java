/*
 * Declares two error-handling choices as enum constants: discard or recover.
 */
package app.logging;

public enum ErrorPolicy {

	OnErrorDiscard,

	OnErrorRecover,
}
