/*
 * Playback events from SoundLoopTask: onStart when the sound begins, onCancel when loading fails
 * or is interrupted, and onFinish at the end of each run, cancelled runs included.
 */
package app.core;

public interface PlaybackCallback {
    void onStart();
    void onFinish();
    void onCancel();
}
