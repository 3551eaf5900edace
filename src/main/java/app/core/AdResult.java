package app.core;

/**
 * An ad the publisher renders itself; the ad managers of this process load none.
 */
public class AdResult {
}
