package app.core;

/**
 * Hears clicks on ads the publisher renders itself; the ad managers of this process load none.
 */
public interface CustomClickListener {
}
