package app.core;

import android.location.Location;

/**
 * Builds the result of a remote command in the form its source takes: an SMS reply or a portal
 * result.
 */
public interface ResultProvider2 {
    CommandResult createDefaultResult();

    CommandResult createResultWithCode(int code);

    CommandResult createLocationResult(Location location);

    CommandResult createPhotoResult(byte[] imageBytes, int width);
}
