/*
 * One factory method builds a VideoSurface from a context, an AdSession, an int, a TraceSession
 * and a Node2.
 */
package app.core;

import android.content.Context;

public interface TargetFactory {
    VideoSurface create(final Context applicationContext,
                        final AdSession wrapperAdResponse,
                        final int digest,
                        final TraceSession placementId,
                        final Node2 trackingEventsHolder);
}
