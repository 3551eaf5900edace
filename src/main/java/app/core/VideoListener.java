package app.core;

/**
 * Hears the video of an ad; the ads of this process have none.
 */
public interface VideoListener {
}
