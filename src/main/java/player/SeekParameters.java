package player;

/**
 * How far a seek may land from the position asked for.
 */
public final class SeekParameters {
}
