package app.core;

/**
 * What an ad's web view keeps for the ad code; nothing in the tree reads anything from it yet.
 */
public class CacheEntry {
}
