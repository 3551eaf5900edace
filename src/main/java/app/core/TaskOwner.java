/*
 * Coordinates a persistent hit queue and its dispatch to an analytics backend, with two delivery
 * paths: a bound service connection (sessionRouter) and a network sender (pendingHits). Hits come
 * in through queueHit, go into the LocalStore (storage) and are then drained in transactional
 * batches by dispatchNextBatch, driven by dispatchAll or dispatchWithCallbackAndTime.
 * scheduleDispatch is the hub that every state change calls. It either stops the timers or arms
 * sessionManager with a delay computed in applyTimerDelay. The closed flag, the optional timeout
 * override and the last stored send time are shared state that decide whether and when dispatching
 * happens. Most public methods require the worker thread and a prior start, which is checked
 * through checkStarted and the Dispatcher assertions. Log and key strings are rebuilt at run time
 * from encodedTable by decodeString.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.analytics.AnalyticsReceiver;
import com.google.android.gms.analytics.AnalyticsService;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.CampaignTrackingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends PulseBase, which supplies getConfig, getClock, getTracker, getDispatcher and the logging
 * helpers used throughout.
 */
class TaskOwner extends PulseBase {

    /**
     * Transactional queue of hits and parameter records. Every call on it may throw
     * SQLiteException, which callers catch and log, then usually stop the timers through
     * resetSession.
     */
    private final LocalStore storage;
    /**
     * Network sender used by dispatchNextBatch. isNetworkAvailable gates the network path and
     * sendHits returns the ids it managed to send.
     */
    private final NetworkDispatcher2 pendingHits;
    /**
     * Connection to a bound service. bind and unbind are called from checkSessionExpiry and
     * restoreTracking. sendRequest returns false when a hit could not be handed over.
     */
    private final AnalyticsConnection sessionRouter;

    /**
     * Dispatch timer. applyTimerDelay arms or reschedules it, and flushPendingResults cancels it.
     */
    private final DelayedTask sessionManager;

    /**
     * Monitoring timer, started by syncWithServer with the configured monitor interval.
     */
    private final DelayedTask localDispatcher;

    /**
     * Set once by startSession. A second start fails its checkState.
     */
    private boolean started;

    /**
     * Connectivity helper. scheduleDispatch starts or stops it, and the dispatch methods clear it
     * when lastSessionTime changes while they run.
     */
    private final ConnectivityReceiver2 hitStore;

    /**
     * Source bytes for decodeString. Single entries of this table are also used directly as seed
     * and length arguments in the decodeString calls.
     */
    private static final byte[] encodedTable = {49, -108, 3, 17, -28, -9, -4, 6, 0, 67, -85, 4, 78, -83, 12, -9, -3, -8, 16,
            68, -73, -2, -12, 83, -85, 11, 6, -20, 83, -88, 21, -19, 82, -84, 13, -10, 9, 67, -71, -10, -4, 81, -69, -2,
            -8, 2, -14, 16, -14, -8, -28, -9, -4, 6, 0, 67, -85, 4, 78, -86, 4, 11, 2, -20, 14, 68, -34, -46, 12, -12,
            -14, 4, 10, 5, -17, 82, -81, -3, 2, -2, 10, -14, -3, -6, -28, -9, -4, 6, 0, 67, -85, 4, 78, -70, -10, 9, 67,
            -85, 1, 16, -14, -6, 17, -3, -18, 10, -7, 0, -9, -1, 4, -2, -8, 2, -14, 16, -14, 55, 25, -71, 4, -9, -4, 6,
            0, 67, -85, 4, 78, -74, -6, -6, 13, -14, -3, 83, -73, -2, -12, 83, -85, 4, 78, -69, 2, -20, 18, -2, 0, -19,
            13, -39, 10, 10, 66, -77, -4, 11, 1, -12, 75, -69, -6, -11, 2, 14, -20, 16, -6, 71, -71, 4, -9, -4, 6, 0,
            -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -20, -3, -1, -3, -15, -1, -13, 16, 8,
            -16, -4, 7, -4, 6, -21, 11, -2, 18, -20, 14, -38, -11, 2, 14, -20, 16, -6, -2, -6, 6, 70, -77, -4, 11, 1,
            -12, 75, -73, -2, -12, 0, 68, 13, -38, -40, 10, -16, -4, 13, 0, 67, -85, 10, -5, 7, 68, -84, 9, -6, 10, -3,
            68, -77, 10, -19, -2, 83, -69, -6, -11, 2, 14, -20, 16, -6, 71, -9, -70, -7, 73, -31, -8, -2, -4, 8, -6, 6,
            70, -69, -18, 4, 3, 2, 5, 1, -20, 14, 68, -74, -6, -6, -2, 18, -12, -1, 75, -68, 1, -13, -4, 14, -9, 1, -8,
            -19, -14, -5, 12, 5, -3, 68, -79, -2, -6, 83, -68, -13, 0, -1, 8, 1, -18, 14, 0, -34, 4, -4, 12, 68, -74,
            -11, 82, -70, -9, -4, -5, -6, 76, 11, -79, -2, -6, 11, -2, -6, 6, 70, -85, 4, 78, -69, -6, -11, 2, 14, -20,
            16, -6, -34, -8, 6, -16, 14, 68, -66, -12, -1, 75, -73, -2, -12, 0, 82, -71, -13, 2, 1, 76, -77, -4, 11, 1,
            -12, 75, -84, -2, 4, -4, 12, 2, -20, 18, -9, 4, -36, 11, 1, -12, 75, -69, -6, -11, 2, 14, -20, 16, -6, 71,
            -71, 4, -9, -4, 6, 0, -31, -13, -4, 14, -9, 1, -8, 25, -31, 16, -3, -9, 1, -6, 6, 20, -20, 1, -3, -5, -14,
            16, -14, 81, -74, -11, 82, -79, -2, -6, 83, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 55, 11, -79, -2, -6,
            83, -70, -20, 7, 0, -4, -3, 14, 0, 67, -80, -4, 81, -74, -11, 82, -69, -6, -11, 17, -2, -11, 6, 0, 53, 13,
            -42, -38, -6, -2, 18, -12, -1, 10, -20, 10, -7, 0, 77, -68, 1, -13, -4, 14, -9, 1, -8, 77, -85, 1, 16, -3,
            -9, 1, -6, 6, 70, -74, -11, 82, -79, -2, -6, 83, -81, 0, -5, -1, 9, 6, -11, 6, 54, 13, -52, -19, -1, 68,
            -73, -13, -1, 3, 53, 10, -1, -57, -9, -1, 64, -58, -6, 60, -10, -27, -19, 48, -71, 14, 73, -71, -10, -4, 81,
            -74, -6, -6, -2, 1, -4, 17, -18, 10, -7, 0, -6, 68, -28, -9, -4, 6, 0, 67, -85, 4, 78, -68, -13, 1, -1, 3,
            -12, 83, -77, -4, 11, 1, -12, 75, -69, -6, -11, 2, 14, -20, 16, -6, 71, -85, 1, 16, -14, -6, 17, -3, -18,
            10, -7, 0, -38, -11, 2, 14, -20, 16, -6, 71, -66, -12, 10, -18, 4, 76, -84, 15, -6, 2, 0, -18, 8, 6, 0, 67,
            -9, -70, -7, 73, -34, -12, 0, 82, -77, -4, 13, -4, -2, 0, 67, -71, -13, 2, 1, 76, -84, -2, 4, -4, 12, 54,
            13, -68, -13, -7, 6, -7, -38, -11, 2, 14, -20, 16, -6, 71, -84, 15, -6, 2, 0, -18, 8, 6, 0, 67, -9, -70, -7,
            73, -46, 12, -12, -14, 4, 10, 5, -17, 82, -67, 0, -3, -9, 5, -10, 9, 67, -66, -12, -7, 12, 3, -4, -22, 88,
            -84, -2, 18, -18, -3, 14, 0, -28, -9, -4, 6, 0, 67, -85, 4, 78, -83, 12, 3, -4, 67, -73, -2, -12, 0, 82,
            -71, -13, 2, 1, 76, -84, -2, 4, -4, 12, -34, -18, 12, 5, -3, 68, -34, -46, 12, -12, -14, 4, 10, 5, -17, 31,
            -19, -14, -5, 12, 5, -3, 68, -79, -2, -6, 83, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 66, 0, -41, -34,
            -12, 0, 82, -88, 13, -4, -1, 75, -79, -2, -6, 83, -67, -4, 68, -69, -2, -8, 2, -14, 16, -14, 12, 0, 67, -83,
            12, -8, 2, 7, -2, -11, -14, 74, -29, -11, -1, 9, -6, 6, 70, -83, 12, -13, -5, 11, -10, 12, 0, 67, -66, -14,
            9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -20, -3, -1, -3, -15, -1, -13, 16, 8, -16,
            -4, 7, -4, 6, -21, 11, -2, 18, -20, 14, 22, 13, -40, -41, -1, 7, -6, 6, 68, -34, -46, 12, -12, -14, 4, 10,
            5, -17, 82, -69, -6, -11, 17, -2, -11, 6, 0, 53, 13, -52, -19, -1, 68, -73, -13, -1, 3, 53, 10, -1, -57, -9,
            -1, 64, -58, -6, 60, -10, -27, -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6, -2, 1, -4, 17, -18, 10,
            -7, 0, -6, -34, -12, 83, -69, -2, -8, 2, -14, 16, -14, -8, 88, -79, -2, -6, 83, -81, 0, -5, -1, 9, 6, -11,
            6, 54, 13, -46, -29, -11, -1, 9, -6, 6, 70, -79, 8, -16, -4, 7, -4, 6, 74, -81, 10, -14, 4, 3, -11, -1, 9,
            -7, 0, -6, 68, 13, -52, -19, -1, 68, -73, -13, -1, 3, 53, 10, -1, -57, -9, -1, 64, -58, -6, 60, -10, -27,
            -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6, -2, 1, -4, 17, -18, 10, -7, 0, -6, -28, -9, -4, 6, 0,
            67, -85, 4, 78, -72, 1, -16, 83, -78, 3, -6, 62, -63, 11, -24, 87, -73, -2, -12, 83, -85, 10, -5, 7, -15,
            82, -71, -13, 2, 1, 76, -77, -4, 11, 1, -12, 75, -84, -2, 4, -4, 12, -34, 78, -79, 8, -16, -4, 7, -4, 6, 74,
            -80, -4, 81, -84, 13, -14, -5, 12, 5, -3, 68, -66, -22, 20, -9, -4, 10, -2, -11, 6, 54, 13, -56, -19, -4,
            -1, 75, -83, 12, -16, 1, -8, 88, -77, 10, -20, 14, -14, -19, -10, 9, -6, -6, 6, 70, -74, -6, -6, -2, 18,
            -12, -1, 10, -20, 10, -7, 0, 77, -68, 1, -13, -4, 14, -9, 1, -8, 77, -85, 4, -38, -11, 2, 14, -20, 16, -6,
            -2, -6, 6, 70, -66, 64, -67, 0, -20, 16, -6, 71, -80, 8, 69, -77, -4, 11, 1, -12, 75, -73, -2, -12, 0, -34,
            -8, 2, -14, 16, -14, -8, 88, -71, 4, -9, -4, 6, 0, 67, -85, 4, 78, -84, 17, -22, 16, 68, -73, -2, -12, 83,
            -85, 4, 78, -66, 64, -69, 2, -20, 18, -2, 0, -19, 13, -31, -13, -4, 14, -9, 1, -8, 25, -31, 16, -3, -9, 1,
            -6, 6, 19, -19, -14, -5, 12, 5, -3, 68, -74, -11, 82, -79, -2, -6, 83, -83, 12, -3, -3, -11, -2, 14, -14,
            12, 0, 67, -80, -4, 81, -74, -11, 82, -69, -6, -11, 17, -2, -11, 6, 0, 53, 13, -42, -38, -6, -2, 18, -12,
            -1, 10, -20, 10, -7, 0, 77, -68, 1, -13, -4, 14, -9, 1, -8, 77, -85, 1, 16, -3, -9, 1, -6, 6, 70, -74, -11,
            82, -79, -2, -6, 83, -81, 0, -5, -1, 9, 6, -11, 6, 54, 13, -52, -19, -1, 68, -73, -13, -1, 3, 53, 10, -1,
            -57, -9, -1, 64, -58, -6, 60, -10, -27, -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6, -2, 1, -4, 17,
            -18, 10, -7, 0, -6, 68, -42, -7, 6, 9, 67, -83, 12, -8, 6, -18, 20, -14, -7, 83, -74, -6, -6, -2, 18, -12,
            -1, 10, -20, 10, -7, 0, 77, -68, 1, -13, -4, 14, -9, 1, -8, -29, -11, -1, 9, -6, 6, 70, -83, 12, -13, -5,
            11, -10, 12, 0, 67, -66, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -28, -6, -7,
            14, -14, 3, 8, -16, 37, 13, -40, -41, -1, 7, -6, 6, 68, -34, -46, 12, -12, -14, 4, 10, 5, -17, 82, -69, -6,
            -11, 17, -2, -11, 6, 0, 53, 13, -52, -19, -1, 68, -73, -13, -1, 3, 53, 10, -1, -57, -9, -1, 64, -58, -6, 60,
            -10, -27, -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6, -2, 1, -4, 17, -18, 10, -7, 0, -6, -22, -14,
            -44, -1, 75, -73, -2, -12, 0, 82, -69, -6, -11, 2, 14, -20, 16, -6, 2, 0, 67, -80, -4, 81, -79, -2, 78, -79,
            8, -16, -4, 7, -4, 6, 59, -69, 13, -14, -5, 12, 5, -3, 54, 13, -40, -41, 5, -6, 6, 70, -85, 4, 78, -81, 0,
            -9, 17, -14, 81, -84, 17, -22, 16, 68, -78, -3, 10, -2, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5,
            12, 5, -3, 68, -74, -11, 82, -79, -2, -6, 83, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 67, -80, -4, 81,
            -74, -11, 82, -69, -6, -11, 17, -2, -11, 6, 0, 53, 13, -34, -46, 12, -12, -14, 4, 10, 5, -17, 82, -84, 13,
            -14, -5, 12, 5, -3, 68, -66, -20, 83, -83, 8, -11, 7, 74, -80, 8, 69, -79, -2, -6, 83, -84, -2, 18, -18, -3,
            10, -6, 6, 56, 13, -52, -19, -1, 68, -73, -13, -1, 3, 53, 10, -1, -57, -9, -1, 64, -58, -6, 60, -10, -27,
            -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6, -2, 1, -4, 17, -18, 10, -7, 0, -6, 68, -28, -9, -4, 6,
            0, 67, -85, 4, 78, -83, 12, 3, -4, 67, -73, -2, -12, 0, 82, -71, -13, 2, 1, 76, -81, 10, -14, -2, 9, -11,
            -2, 14, 0, 67, -84, -2, 4, -4, 12, -30, -20, 18, -2, 0, -19, 13, 68, -68, -13, 0, -7, 18, -9, -6, -6, 82,
            -84, -3, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -86, 4, 3, -4, 13, -4, -2, 0, 67, -73, -2, -12, -28,
            -9, -4, 6, 0, 67, -85, 4, 78, -69, -2, -8, 6, -16, 14, 68, -84, -2, 18, -12, 6, 68, -73, -2, -12, 0, -28,
            -9, -4, 6, 0, 67, -85, 4, 78, -83, 12, -9, -3, -8, 16, 68, -84, -3, 17, -1, -3, -15, -1, 12, -16, 8, -1,
            -14, 88, -86, 4, 3, -4, 13, -4, -2, 0, 67, -73, -2, -12, 0, -20, 1, -3, -5, -14, 16, 0, 67, -74, -6, -6, -2,
            18, -12, -1, 10, -20, 10, -7, 0, 77, -68, 1, -13, -4, 14, -9, 1, -8, -19, -14, -5, 12, 5, -3, 68, -68, -13,
            0, -1, 8, 1, -18, 14, 0, 55, 11, -84, 13, -10, 9, -6, -6, 6, 70, -73, -2, -12, 0, 82, -85, 4, 78, -85, 11,
            2, 68, -84, 13, -14, -5, 12, 5, -3, -38, -11, 2, 14, -20, 16, -6, -2, -6, 6, 70, -77, -4, 11, 1, -12, 75,
            -73, -2, -12, 0, 82, -85, 4, 78, -69, -2, -18, 12, 5, -3, 68, -34, -46, 12, -12, -14, 4, 10, 5, -17, 31,
            -19, -14, -5, 12, 5, -3, -45, 0, -1, 8, 1, -18, 10, -6, 6, 70, -85, 4, 78, -84, 13, -14, -5, 12, 5, -3, -15,
            -39, 10, 10, 66, -69, -6, -11, 2, 14, -20, 16, -6, -2, -6, 6, 70, -77, -4, 11, 1, -12, 75, -73, -2, -12, 0,
            -31, -13, -4, 14, -9, 1, -8, 77, -83, 12, 1, -3, -5, -14, 16, 0, 67, -85, 4, -1, 78, -77, 10, -20, 14, 56,
            11, -74, 1, -8, -2, -4, 8, -6, 6, -46, 12, -12, -14, 4, 10, 5, -17, 32, -20, 1, -3, -5, -14, 16, -14, 81,
            -74, -11, 82, -79, -2, -6, 83, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 67, -80, -4, 81, -74, -11, 82, -69,
            -6, -11, 17, -2, -11, 6, 0, 53, 13, -51, -20, -3, -3, -11, -2, 14, -14, 81, -85, 11, 2, 68, -83, 12, 1, -3,
            -5, -14, 16, -14, 81, -71, -10, -4, 81, -83, 12, -8, 2, 7, -2, -11, 6, 68, -69, -6, -11, 2, 14, -20, 16, -6,
            -2, -6, 6, 70, -80, 0, 77, -79, -2, 0, 64, -27, -41, -1, 7, -6, 6, 68, -49, -29, 10, -25, 88, -69, -2, -18,
            12, 5, -3, -15, 68, 13, -52, -19, -1, 68, -73, -13, -1, 3, 53, 10, -1, -57, -9, -1, 64, -58, -6, 60, -10,
            -27, -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6, -2, 1, -4, 17, -18, 10, -7, 0, -6, 68, -28, -9,
            -4, 6, 0, 67, -85, 4, 78, -69, -2, -8, 6, -16, 14, 68, -73, -2, -12, 0, 82, -71, -13, 2, 1, 76, -84, -2, 4,
            -4, 12, -34, -18, 12, 5, -3, 68, -84, 13, -14, -5, 12, 5, -3, 68, -86, 6, 12, -22, 20, -9, -4, 10, -2, -11,
            6, 54, 13, -36, -31, -14, 70, -78, 83, -68, -10, 6, 3, -18, 81, -73, -2, -12, 0, 82, -84, -2, 4, -4, 12, 0,
            67, -80, 0, 77, -85, 11, 2, 68, -69, -2, -18, 12, 5, -3, 68, -84, 13, -14, -5, 12, 5, -3, 54, -18, -18, -2,
            9, -6, 6, 70, -71, 4, -9, -4, 6, 0, 53, 13, -42, -31, -8, -2, -4, 8, -6, 6, 70, -74, -6, -9, 20, -12, 2, 4,
            67, -68, 1, -13, -4, 14, -9, 1, -8, 77, -69, 2, -20, 18, 11, 4, -19, -14, -5, 12, 5, -3, 68, -68, -10, 2, 3,
            -10, -7, 83, -69, -6, -11, 17, -2, -11, 6, 0, 53, 13, -36, -31, -14, 70, -78, 83, -69, -6, -11, 2, 14, -20,
            16, -6, 71, -77, -4, 11, 1, -12, 75, -73, -2, -12, 0, 82, -85, 4, 78, -69, -2, -18, 12, 5, -3, 68, -34, -46,
            12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14,
            -5, 12, 5, -3, 68, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 67, -74, -6, 77, -85, 11, 2, 68, -66, -16, -1,
            79, -78, 11, -14, 4, 2, 0, -15, -2, 83, -66, -14, 9, 67, -70, -10, 12, -2, -11, 6, 0, -14, 9, -15, 2, 5, 4,
            53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -28, -6, -7, 14, -14, 3, 8, -16, -34, -8, 2, -14, 16, -14, 8,
            -6, 6, 70, -73, -2, -12, -45, 0, -1, 8, 1, -18, 14, 0, 67, -85, 4, 78, -84, 13, -14, -5, 12, 5, -3, -19,
            -10, 9, -6, -6, 6, 70, -71, -4, -10, -2, -2, 83, -73, -2, -12, 83, -85, 4, 78, -81, -3, 2, -2, 10, -14, -3,
            -6, -19, -14, -5, 12, 5, -3, 68, -86, 6, 12, -22, 20, -9, -4, 10, -2, -11, 6, 68, -80, 0, 77, -81, 14, -3,
            -9, 9, -7, 1, 68, -84, 9, 4, -2, -34, -12, 83, -84, 13, -10, -7, 83, -69, -12, 78, -69, -2, -18, 12, 5, -3,
            68, -34, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3, 68, -71, -10, -4, 81, -69, -2, -8,
            2, -14, 16, -14, -8, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3, 68, -79, -2, -6, 83,
            -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 67, -74, -6, 77, -85, 11, 2, 68, -66, -16, -1, 79, -78, 11, -14,
            4, 2, 0, -15, -2, 69, 13, -41, -34, -12, 0, 82, -78, 3, 1, -2, -13, 83, -79, -2, -6, 83, -67, -4, 68, -69,
            -2, -8, 2, -14, 16, -14, 12, 0, 67, -83, 12, -8, 2, 7, -2, -11, -14, 74, 13, -52, -19, -1, 68, -73, -13, -1,
            3, 53, 10, -1, -57, -9, -1, 64, -58, -6, 60, -10, -27, -19, 48, -71, 14, 73, -71, -10, -4, 81, -74, -6, -6,
            -2, 1, -4, 17, -18, 10, -7, 0, -6, 68, -34, -12, 83, -84, 13, -10, -7, 83, -85, 4, 78, -85, 11, 2, 68, -69,
            -2, -18, 12, 5, -3, 68, -34, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3, 68, -71, -10,
            -4, 81, -69, -2, -8, 2, -14, 16, -14, -8, -31, -8, -2, -4, 8, -6, 6, 70, -78, -9, 8, -9, 10, -8, 3, 6, 68,
            -74, -6, -6, -2, 18, -12, -1, 75, -68, 1, -13, -4, 14, -9, 1, -8, -6, 68, 13, -80, -4, 8, 1, -3, -6, 12,
            -12, 63, 11, -79, 8, -19, -19, -14, -5, 12, 5, -3, 68, -69, -6, -11, 15, -13, 0, -1, 8, 1, -18, 14, 0};

    /**
     * Evaluates to 121. It is only used as an operand of bit expressions that form decodeString
     * arguments.
     */
    private static int maxRetries = 59 + 59 + 3;

    /**
     * Set by restoreTracking and never reset here. Once true, shouldSkipDispatch returns false and
     * checkSessionExpiry stops trying to bind.
     */
    private boolean closed;

    /**
     * Long.MIN_VALUE marks that no override was set, so getSessionTimeout falls back to
     * configuration.
     */
    private long sessionTimeout = Long.MIN_VALUE;
    /**
     * Clock time recorded by captureSessionState. The dispatch methods compare it before and after
     * a run to see whether it changed in between.
     */
    private long lastSessionTime;
    /**
     * Throttle for bind attempts in checkSessionExpiry. It is started before each attempt and
     * cleared after a successful bind.
     */
    private final AnalyticsStore session;

    /**
     * The factory builds all four collaborators from the same host context, so it must not be
     * null. Both timers receive this instance so that they can call back into it when they fire.
     */
    protected TaskOwner(HostContext hostContext, ServiceFactory hitHelper) {
        super(hostContext);
        Preconditions.checkNotNull(hitHelper);
        hitStore = hitHelper.createAdapter(hostContext);
        storage = hitHelper.createTracker(hostContext);
        pendingHits = hitHelper.createSession(hostContext);
        sessionRouter = hitHelper.createObserver(hostContext);
        session = new AnalyticsStore(getClock());
        sessionManager = new DelegatingTask(this, hostContext);
        localDispatcher = new ForwardingCallback2(this, hostContext);
    }

    /**
     * Cancels the dispatch timer first, then dispatches the session state if it is already
     * resolved.
     */
    private void resetSession() {
        flushPendingResults();
        drainLocalQueue();
    }

    /**
     * Does something only when the session state is sealed, not yet resolved and getHitCount
     * returns a nonzero value. In that case it resolves the state when the absolute difference
     * between the clock and that value is within the maximum dispatch alarm time.
     */
    private void handleSessionTimeout() {
        final SessionState sessionState = getSessionState();
        if (!sessionState.isSealed()) {
            return;
        }

        if (sessionState.isResolved()) {
            return;
        }

        // A zero here also covers the case where getHitCount hit a SQLite error, because that
        // method returns 0 on failure.
        final long lastSendTime = getHitCount();
        if (lastSendTime == 0) {
            return;
        }

        final long timeSinceLast = Math.abs(getClock().now() - lastSendTime);
        final long sessionDelayMillis = getConfig().getMaxDispatchAlarmMillis();
        if (timeSinceLast <= sessionDelayMillis) {
            final long retryDelayMillis = getConfig().getDispatchAlarmMillis();
            logDebug(decodeString(2336, encodedTable[0], -encodedTable[4]), Long.valueOf(retryDelayMillis));
            sessionState.resolve();
        }
    }

    /**
     * Runs a full callback dispatch with a ResetTask2 as the entry, measured against the current
     * lastSessionTime.
     */
    final void postRunnable() {
        dispatchWithCallback(new ResetTask2(this));
    }

    /**
     * Purges old records and reschedules. A SQLite failure only skips those two steps, and the
     * monitor timer is started in every case.
     */
    final void syncWithServer() {
        try {
            storage.purgeOld();
            scheduleDispatch();
        } catch (SQLiteException e) {
            logError(decodeString(1124, encodedTable[559] - 1, encodedTable[118] + 1), e);
        }
        localDispatcher.start(getConfig().getMonitorIntervalMillis());
    }

    // Decodes a string from a slice of the encoded table.
    private static String decodeString(int offset, int seed, int lastIndex) {
        // Builds lastIndex + 1 bytes. The first byte is 117 - seed. Each following byte is the
        // previous one minus encodedTable[position] minus 1, where position starts at 2957 -
        // offset and advances by one before each read. So offset and lastIndex together choose the
        // slice, and that slice must stay inside the table.
        int index = -1;
        byte[] table = encodedTable;
        int value = 117 - seed;
        int position = 2957 - offset;
        int size = lastIndex + 1;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = position + -last - 1;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            // The bytes are turned into chars with a high byte of 0 through the String(byte[],
            // int) constructor and then interned, so equal results share one instance.
            if (index == last) {
                return new String(out, 0).intern();
            }
            position++;
            // The arithmetic is done in int and narrowed to a byte on the next store, so values
            // wrap modulo 256.
            value = value + -table[position] - 1;
        }
    }

    /**
     * Rebuilds a hit from a stored parameter record. The record label becomes the URI, and the
     * enabled flag controls default filling. A PulseData event is marked primary, and the extras
     * are split among the profile, the event detail and a generic contact map. The hit is flagged
     * with the parent contact and then with the tracker instance id before it is dispatched.
     */
    private void sendHit(RequestParams parameters, Contact parentContact) {
        Preconditions.checkNotNull(parameters);
        Preconditions.checkNotNull(parentContact);
        final UriRequestBuilder hitBuilder = new UriRequestBuilder(getHostContext());
        hitBuilder.addUri(parameters.getLabel());
        hitBuilder.setFillDefaults(parameters.isEnabled());

        final HitBundle hitKind = hitBuilder.getEnvironment();
        final PulseData event = hitKind.getStringObjectPulse(PulseData.class);
        event.setName(decodeString(2565, encodedTable[3], encodedTable[2]));
        event.setPrimary(true);

        hitKind.setFlagged(parentContact);

        final StringObjectMap contact = hitKind.getStringObjectPulse(StringObjectMap.class);
        final Profile session = hitKind.getStringObjectPulse(Profile.class);
        final Map<String, String> properties = parameters.getExtras();
        // The keys are compared against decoded constants in a fixed order, and the first match
        // wins. Each key goes to exactly one target.
        for (String paramName : properties.keySet()) {
            final String paramValue = properties.get(paramName);
            if (decodeString(maxRetries | 0x506, encodedTable[433], encodedTable[98]).equals(paramName)) {
                session.setName(paramValue);
            } else if (decodeString(1408, encodedTable[433], encodedTable[98]).equals(paramName)) {
                session.setRegion(paramValue);
            } else if (decodeString(2562, encodedTable[433], encodedTable[45]).equals(paramName)) {
                session.setCompany(paramValue);
            } else if (decodeString(2850, encodedTable[433], encodedTable[2]).equals(paramName)) {
                session.setCity(paramValue);
            } else if (decodeString(535, encodedTable[8], encodedTable[45]).equals(paramName)) {
                event.setDetail(paramValue);
            } else {
                // Any key that matches none of the constants is kept as a plain entry, so no extra
                // is dropped.
                contact.putEntry(paramName, paramValue);
            }
        }

        logVerbose(decodeString(1806, -encodedTable[66], encodedTable[776]), parameters.getLabel(), parentContact);
        // getOrCreateInstanceId creates an id on first use, so the hit always carries one.
        hitKind.setFlagged(getTracker().getOrCreateInstanceId());
        hitKind.dispatch();
    }

    /**
     * Must run only once per instance: checkState throws if started is already true. The flag is
     * set before the StartTask2 is queued.
     */
    void startSession() {
        checkStarted();
        Preconditions.checkState(!started, decodeString(2258, -encodedTable[538], encodedTable[2114]));
        started = true;
        // The receiver and service manifest checks run only when the config isEnabled flag is
        // false.
        if (!getConfig().isEnabled()) {
            verifyReceiversAndServices();
        }

        // The actual start-up work runs as StartTask2 on the dispatcher, not on the caller's
        // thread.
        getDispatcher().execute(new StartTask2(this));
    }

    /**
     * Because of the else-if, each service is checked only when its matching receiver is enabled,
     * so at most one message is logged per pair.
     */
    private void verifyReceiversAndServices() {
        final Context context = getHostContext().getContext();
        if (!AnalyticsReceiver.isReceiverEnabled(context)) {
            logWarn(decodeString(852, -encodedTable[538], 168));
        } else if (!AnalyticsService.isServiceEnabled(context)) {
            logFailure(decodeString(1340, -encodedTable[538], 135));
        }
        if (!CampaignTrackingReceiver.isReceiverEnabled(context)) {
            logWarn(decodeString(2540, encodedTable[0] + 1, 162));
        } else if (!CampaignTrackingService.isServiceEnabled(context)) {
            logWarn(decodeString(1703, encodedTable[0] + 1, 147));
        }
    }

    /**
     * Covers both the calling process and this process, as checkCallingOrSelfPermission does.
     */
    private boolean hasPermission(String permission) {
        return getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dispatches the session state only after handleSessionTimeout or another path has resolved
     * it. Otherwise it does nothing.
     */
    private void drainLocalQueue() {
        final SessionState sessionState = getSessionState();
        if (sessionState.isResolved()) {
            sessionState.dispatch();
        }
    }

    /**
     * The log line only reports a pending timer. cancel is called in every case.
     */
    private void flushPendingResults() {
        if (sessionManager.isPending()) {
            logVerbose(decodeString(1406, -encodedTable[538], encodedTable[154]));
        }
        sessionManager.cancel();
    }

    /**
     * Must run on the worker thread. The stored time is what dispatchAll and
     * dispatchWithCallbackAndTime compare against their starting value.
     */
    void captureSessionState() {
        checkWorkerThread();
        lastSessionTime = getClock().now();
    }

    /**
     * Computes the timer delay as the session timeout minus the time since the last stored send.
     * When there was no send yet, or the timeout has already passed, it uses min(initial dispatch,
     * timeout) instead. Example: timeout 1,800,000 and last send 1,000,000 ms ago gives 800,000.
     * Last send 2,000,000 ms ago with an initial dispatch of 5,000 gives 5,000.
     */
    private void applyTimerDelay() {
        handleSessionTimeout();

        final long backoff = getSessionTimeout();

        final long lastSendTime = getTracker().getStoredLong();
        long discrepancy;
        if (lastSendTime != 0) {
            final long timeSinceLast = Math.abs(getClock().now() - lastSendTime);
            discrepancy = backoff - timeSinceLast;
            discrepancy = discrepancy <= 0 ? Math.min(getConfig().getInitialDispatchMillis(), backoff) : discrepancy;
        } else {
            discrepancy = Math.min(getConfig().getInitialDispatchMillis(), backoff);
        }

        logDebug(decodeString(2280, encodedTable[0], encodedTable[891]), Long.valueOf(discrepancy));

        // An idle timer is started with the delay. A pending one is rescheduled to its elapsed
        // time plus the delay.
        if (!sessionManager.isPending()) {
            sessionManager.start(discrepancy);
        } else {
            // The floor of 1 keeps the rescheduled value positive even if the sum is zero or
            // negative.
            final long pending = Math.max(1, sessionManager.getElapsed() + discrepancy);
            sessionManager.reschedule(pending);
        }
    }

    /**
     * Only checks the thread and the start state and logs. It sends nothing.
     */
    public void dispatchBatch() {
        Dispatcher.assertOnWorker();
        checkStarted();
        logVerbose(decodeString(encodedTable[8], -encodedTable[66], encodedTable[1270]));
    }

    public void dispatchNow() {
        Dispatcher.assertOnWorker();
        checkStarted();

        // When the config isEnabled flag is false, the queue is cleared and all records are
        // deleted before rescheduling. SQLite failures are logged and execution continues.
        if (!getConfig().isEnabled()) {
            logVerbose(decodeString(2596, encodedTable[0], encodedTable[776]));
            try {
                storage.clearQueue();
                storage.deleteAll();
                scheduleDispatch();
            } catch (SQLiteException e) {
                logError(decodeString(684, encodedTable[559] - 1, encodedTable[776]), e);
            }
        }

        // A reconnect attempt always follows, then the router is pinged. The ping result only
        // decides whether a log line is written.
        checkSessionExpiry();
        if (sessionRouter.ping()) {
            logVerbose(decodeString(653, encodedTable[0], encodedTable[273]));
        }
    }

    // Adds the stored value pair as a parameter when the message does not carry one yet.
    TrackingEvent appendParameters(TrackingEvent message) {
        // A message that already has a category is returned unchanged. So is one for which the
        // counter has no pair.
        if (!TextUtils.isEmpty(message.getCategory())) {
            return message;
        }
        Pair pair = getTracker().getCounter().tryGetValue();
        if (pair == null) {
            return message;
        }
        Long second = (Long) pair.second;
        String first = (String) pair.first;
        // The added value is the pair's second element, a decoded separator, and then the first
        // element. Its key is another decoded constant.
        String value = second + decodeString(2630, encodedTable[1584], encodedTable[8]) + first;
        // The properties go into a new HashMap, so the original message map is not changed. A copy
        // of the message carrying the new map is returned.
        Map map = new HashMap<>(message.getProperties());
        map.put(decodeString(914, encodedTable[891], encodedTable[98]), value);
        return TrackingEvent.copyWith(this, message, map);
    }

    /**
     * Marks the instance closed and unbinds the router. In the scheduleDispatch that follows,
     * shouldSkipDispatch returns false, so the timers are stopped.
     */
    public void restoreTracking() {
        checkStarted();
        checkWorkerThread();
        closed = true;

        sessionRouter.unbind();
        scheduleDispatch();
    }

    public void dispatchAll() {
        Dispatcher.assertOnWorker();
        checkStarted();
        logVerbose(decodeString(913, -encodedTable[66], encodedTable[118] + 1));
        // The start time is captured before sending so that a captureSessionState call during the
        // run can be detected afterwards.
        final long startTime = lastSessionTime;
        if (!getConfig().isEnabled()) {
            checkSessionExpiry();
        }

        try {
            // Sends batches until dispatchNextBatch reports there is nothing more to send or a
            // failure.
            while (dispatchNextBatch()) {
            }
            getTracker().saveStoredLong();
            scheduleDispatch();
            // hitStore is cleared only when lastSessionTime changed during this run.
            if (lastSessionTime != startTime) {
                hitStore.clear();
            }
        } catch (Throwable t) {
            logWarn(decodeString(2807, -encodedTable[66], encodedTable[118]), t);
            scheduleDispatch();
        }
    }

    @Override
    protected void onStart() {
        // Runs the start check on all three collaborators built in the constructor.
        storage.startCheck();
        pendingHits.startCheck();
        sessionRouter.startCheck();
    }

    /**
     * Uses the order override, then the delay config, then the local dispatch setting. The delay
     * config interval is multiplied by 1000, so 30 becomes 30,000 ms. The result feeds both
     * shouldSkipDispatch and applyTimerDelay.
     */
    public long getSessionTimeout() {
        if (sessionTimeout != Long.MIN_VALUE) {
            return sessionTimeout;
        } else {
            final long interval = getConfig().getLocalDispatchMillis();
            return getDelayConfig().isEnabled() ? getDelayConfig().getInterval() * 1000L : interval;
        }
    }

    /**
     * Overrides the session timeout value.
     *
     * @param backoff the timeout in milliseconds; negative values are treated as zero.
     */
    public void setSessionTimeout(long backoff) {
        Dispatcher.assertOnWorker();
        checkStarted();
        // A timeout of 0 makes shouldSkipDispatch return false, so the scheduleDispatch below
        // stops the timers instead of arming them.
        backoff = backoff < 0 ? 0 : backoff;
        sessionTimeout = backoff;
        scheduleDispatch();
    }

    /**
     * Returns 0 when the count query fails with SQLiteException, the same value as an empty store.
     */
    public long getHitCount() {
        Dispatcher.assertOnWorker();
        checkStarted();
        try {
            return storage.countItems();
        } catch (SQLiteException e) {
            int value = encodedTable[559] - 1;
            logWarn(decodeString(1901, value, value), e);
            return 0L;
        }
    }

    /**
     * Within one transaction it deletes the old record for the session id and source, looks up the
     * stored number and sets the interval, then inserts and commits. It returns the number looked
     * up before any increment, or -1 on a SQLite error. Example: a lookup of 4 with increment
     * stores interval 5 and returns 4.
     */
    public long storeParams(RequestParams parameters, boolean increment) {
        Preconditions.checkNotNull(parameters);
        checkStarted();
        checkWorkerThread();
        long number;
        try {
            storage.beginTransaction();
            storage.deleteByKey(parameters.getSessionId(), parameters.getSource());
            number = storage.lookupLong(parameters.getSessionId(), parameters.getSource(), parameters.getLabel());
            if (!increment) {
                parameters.setInterval(number);
            } else {
                parameters.setInterval(1L + number);
            }
            storage.insertRecord(parameters);
            storage.commitTransaction();
        } catch (SQLiteException e) {
            logWarn(decodeString(2908, encodedTable[559] - 1, -encodedTable[66]), e);
            return -1L;
        } finally {
            // finishTransaction runs after both a commit and a failure. Its own SQLite error is
            // only logged and does not change the result.
            try {
                storage.finishTransaction();
            } catch (SQLiteException e) {
                logWarn(decodeString(2874, encodedTable[559] - 1, -encodedTable[1076]), e);
            }
        }
        return number;
    }

    /**
     * Accepts a client id only once. An unparseable id, the same id again or a different id when
     * one is already stored is logged and ignored. After storing a new id, every stored parameter
     * record is replayed through sendHit, unless the tracker snapshot shows that the campaign time
     * limit has elapsed.
     */
    public void setClientId(String clientId) {
        Preconditions.checkNotNull(clientId);
        checkWorkerThread();
        checkStarted();

        Contact ensureClientIdParameters =
                CommonUtils.parseParams(getHitCallbacks(), clientId);
        if (ensureClientIdParameters == null) {
            logError(decodeString(580, encodedTable[1480], -encodedTable[2024]), clientId);
            return;
        }

        final String current = getTracker().getStoredString();
        if (clientId.equals(current)) {
            final String hint = decodeString(2684, -encodedTable[1552], -encodedTable[66]);
            logWarn(hint);
            return;
        }

        if (!TextUtils.isEmpty(current)) {
            final String error = decodeString(encodedTable[0], -encodedTable[1552], encodedTable[0]);
            logError(error, current, clientId);
            return;
        }

        // The id is stored before the elapsed-time check, so it stays stored even when the replay
        // is skipped.
        getTracker().setStoredString(clientId);

        final long key = getConfig().getCampaignTimeLimit();
        if (getTracker().createSnapshot().hasElapsed(key)) {
            final String problem = decodeString(887, 50, 35);
            logError(problem, ensureClientIdParameters);
            return;
        }

        logVerbose(decodeString(1056, 35, -encodedTable[836]), ensureClientIdParameters);

        final List<RequestParams> pending = storage.loadRecords(0L);
        for (RequestParams parameters : pending) {
            sendHit(parameters, ensureClientIdParameters);
        }
    }

    /**
     * Dispatches queued hits and reports to the given entry.
     *
     * @param entry the optional entry to notify.
     */
    public void dispatchWithCallback(TaskEntry entry) {
        // Uses the current lastSessionTime as the reference, so hitStore is cleared only if
        // captureSessionState runs during the dispatch.
        dispatchWithCallbackAndTime(entry, lastSessionTime);
    }

    /**
     * Same as {@link #dispatchWithCallback(TaskEntry)}; the connectivity state is cleared when the
     * session time no longer equals the given timestamp.
     */
    public void dispatchWithCallbackAndTime(TaskEntry entry, long fromTimestamp) {
        Dispatcher.assertOnWorker();
        checkStarted();
        final long lastSendSessionTime = getTracker().getStoredLong();

        // begin is -1 when no send time is stored, and otherwise the absolute time since the last
        // send. It is only logged.
        final long begin = lastSendSessionTime != 0 ? Math.abs(getClock().now() - lastSendSessionTime) : -1;
        logVerbose(decodeString(2744, encodedTable[0], encodedTable[555]), Long.valueOf(begin));
        if (!getConfig().isEnabled()) {
            checkSessionExpiry();
        }

        try {
            // Sends a single batch per call. When that batch sent something, the rest continues as
            // a DelayedTask2 queued on the dispatcher, carrying the same entry and timestamp.
            final boolean innerDispatch = this.dispatchNextBatch();
            if (!innerDispatch) {
                getTracker().saveStoredLong();
                scheduleDispatch();
                if (entry != null) {
                    // onError(null) signals that the queue was drained without error. On failure
                    // the Throwable is passed instead.
                    entry.onError(null);
                }
                if (lastSessionTime != fromTimestamp) {
                    hitStore.clear();
                }
                return;
            }
            getDispatcher().execute(new DelayedTask2(this, entry, fromTimestamp));
        } catch (Throwable t) {
            // On failure the stored send time is still saved and the dispatch rescheduled, which
            // matches the normal finish path.
            logWarn(decodeString(2560, -encodedTable[800], encodedTable[433]), t);
            getTracker().saveStoredLong();
            scheduleDispatch();
            if (entry != null) {
                entry.onError(t);
            }
        }
    }

    /**
     * The closed flag only changes which log line is written. The hit is processed either way.
     */
    public void queueHit(TrackingEvent parameters) {
        Preconditions.checkNotNull(parameters);
        Dispatcher.assertOnWorker();
        checkStarted();
        if (closed) {
            logVerbose(decodeString(1997, -encodedTable[2024], maxRetries & 0x1e0));
        } else {
            logDebug(decodeString(373, encodedTable[0], encodedTable[34]), parameters);
        }

        // Parameters are appended and a reconnect is tried before the router is offered the hit,
        // so a fresh bind can take it directly.
        parameters = appendParameters(parameters);

        checkSessionExpiry();

        // Handing the hit to the bound router bypasses the store entirely.
        final boolean single = sessionRouter.sendRequest(parameters);
        if (single) {
            logVerbose(decodeString(100, -encodedTable[2024], -encodedTable[2157]));
            return;
        }

        final boolean defaultConf = getConfig().isEnabled();
        // When the config isEnabled flag is set and the router refused the hit, the hit is
        // reported as discarded and not stored.
        if (defaultConf) {
            HitCallbacks logger = getHitCallbacks();
            int value = -encodedTable[66];
            logger.onHitDiscarded(parameters, decodeString(313, value, value));
            return;
        }

        // Otherwise it is persisted and a dispatch is scheduled. An insert failure reports the hit
        // as discarded through the callbacks.
        try {
            storage.insertItem(parameters);
            scheduleDispatch();
        } catch (SQLiteException e) {
            logWarn(decodeString(1743, encodedTable[0], -encodedTable[238]), e);
            HitCallbacks logger = getHitCallbacks();
            logger.onHitDiscarded(parameters, decodeString(2847, encodedTable[3], -encodedTable[238]));
        }
    }

    /**
     * Sends the stored parameters right away only if the campaign time limit has not elapsed and a
     * client id is stored. The stored id is parsed into the contact that sendHit attaches.
     */
    protected void processPendingHit(RequestParams parameters) {
        checkWorkerThread();
        logVerbose(decodeString(341, -encodedTable[66], -encodedTable[4]), parameters.getLabel());
        final long ident = getConfig().getCampaignTimeLimit();
        if (getTracker().createSnapshot().hasElapsed(ident)) {
            return;
        }

        final String lastId = getTracker().getStoredString();
        if (TextUtils.isEmpty(lastId))  {
            return;
        }

        Contact contact = CommonUtils.parseParams(getHitCallbacks(), lastId);
        int value = encodedTable[559] - 1;
        logVerbose(decodeString(1556, value, value & 0xf3), contact);
        sendHit(parameters, contact);
    }

    /**
     * The success flag is ignored. Every completion simply reschedules.
     */
    public void onDispatchComplete(boolean success) {
        scheduleDispatch();
    }

    /**
     * Schedules a dispatch when dispatching is allowed and hits are queued; otherwise stops the
     * pending timers.
     */
    public void scheduleDispatch() {
        // Stops hitStore and the timers when shouldSkipDispatch returns false or the store is
        // empty. Otherwise it starts hitStore and asks whether it is ready, unless flagSetting2
        // forces readiness. When ready it arms the dispatch timer. When not, it cancels the timer
        // and re-checks the session timeout state.
        getHostContext().checkThread();
        checkStarted();
        if (!shouldSkipDispatch()) {
            hitStore.stop();
            resetSession();
            return;
        }

        if (storage.isEmpty()) {
            hitStore.stop();
            resetSession();
            return;
        }

        boolean networkReady;
        if (!StringTable.flagSetting2.get().booleanValue()) {
            hitStore.start();
            networkReady = hitStore.isReady();
        } else {
            networkReady = true;
        }

        if (networkReady) {
            applyTimerDelay();
            return;
        }

        resetSession();
        handleSessionTimeout();
    }

    // True when dispatching is currently allowed.
    private boolean shouldSkipDispatch() {
        // Returns false when closed, or when the config isEnabled flag is set and the process is
        // not the primary one. Otherwise it returns true only for a positive session timeout, so a
        // timeout of 0 disables dispatch.
        if (closed) {
            return false;
        }

        final boolean default_Flag = getConfig().isEnabled();
        if (default_Flag && !getConfig().isPrimaryProcess()) {
            return false;
        }

        return getSessionTimeout() > 0L;
    }

    /**
     * Sends queued hits in batches, each inside its own storage transaction, until a batch sends
     * nothing or an error occurs.
     */
    protected boolean dispatchNextBatch() {
        Dispatcher.assertOnWorker();
        checkStarted();
        logVerbose(decodeString(1775, encodedTable[0], encodedTable[2114]));

        // Gives up at once only when the router is not connected, the config isEnabled flag is
        // false and the network is unavailable. Every other combination goes on to load a batch.
        final boolean allowHits = !sessionRouter.isConnected() && !getConfig().isEnabled();
        final boolean networkBackoff = !pendingHits.isNetworkAvailable();
        if (allowHits && networkBackoff) {
            logVerbose(decodeString(1854, -encodedTable[151], encodedTable[559]));
            return false;
        }

        // The batch size is the larger of the two configured limits.
        final long hitsPerBatch = Math.max(getConfig().getMaxHitsPerDispatch(), getConfig().getMaxHitsPerBatch());
        final List<Long> sentHits = new ArrayList<>();
        // Holds the highest hit id sent so far in this call and starts at 0. Each new batch is
        // checked against it.
        long sumOfAllIds = 0;
        while (true) {
            try {
                storage.beginTransaction();
                // Cleared for each transaction, so it records only what this iteration sent. An
                // empty list after both paths ends the loop.
                sentHits.clear();

                List<TrackingEvent> hits;
                try {
                    hits = storage.loadQueue(hitsPerBatch);
                    if (hits.isEmpty()) {
                        int value = -encodedTable[66];
                        logVerbose(decodeString(2630, value, value));
                        resetSession();
                        return false;
                    }

                    logDebug(decodeString(2308, -encodedTable[2024], -encodedTable[4]), Integer.valueOf(hits.size()));
                } catch (SQLiteException e) {
                    logError(decodeString(1205, encodedTable[559] - 1, -encodedTable[151]), e);
                    resetSession();
                    return false;
                }

                // Stop if a hit with the highest id already sent shows up again.
                for (TrackingEvent request : hits) {
                    if (request.getHitId() == sumOfAllIds) {
                        logError(decodeString(1166, encodedTable[0], -encodedTable[490]),
                                Long.valueOf(sumOfAllIds), Integer.valueOf(hits.size()));
                        resetSession();
                        return false;
                    }
                }

                // The router path is tried first. It stops at the first refused hit, and the rest
                // of the batch falls through to the network path.
                if (sessionRouter.isConnected() && !getConfig().isEnabled()) {
                    logVerbose(decodeString(1027, -encodedTable[66], -encodedTable[2024]));
                    while (!hits.isEmpty()) {
                        TrackingEvent httpRequest = hits.get(0);
                        if (!sessionRouter.sendRequest(httpRequest)) {
                            break;
                        }

                        sumOfAllIds = Math.max(sumOfAllIds, httpRequest.getHitId());
                        hits.remove(httpRequest);
                        int value = -encodedTable[2024];
                        logVerbose(decodeString(279, value, value + 2), httpRequest);

                        try {
                            // Each sent hit is deleted on its own inside the open transaction, so
                            // a later SQLite error stops the run with the earlier deletions still
                            // in the transaction.
                            storage.deleteById(httpRequest.getHitId());
                            sentHits.add(Long.valueOf(httpRequest.getHitId()));
                        } catch (SQLiteException e) {
                            logWarn(decodeString(2954, encodedTable[559] - 1, -encodedTable[67]), e);
                            resetSession();
                            return false;
                        }
                    }
                }

                // The network sender gets whatever the router did not take. Only the ids it
                // returns are removed from the batch and deleted.
                if (pendingHits.isNetworkAvailable()) {
                    List<Long> asyncSentHits = pendingHits.sendHits(hits);
                    for (long id : asyncSentHits) {
                        sumOfAllIds = Math.max(sumOfAllIds, id);
                    }
                    hits.removeAll(asyncSentHits);

                    try {
                        storage.deleteIds(asyncSentHits);
                        sentHits.addAll(asyncSentHits);
                    } catch (SQLiteException e) {
                        logWarn(decodeString(1098, encodedTable[559] - 1, -encodedTable[490]), e);
                        resetSession();
                        return false;
                    }
                }

                // Returning false here still runs the finally block, so the transaction is
                // committed before the method exits.
                if (sentHits.isEmpty()) {
                    return false;
                }
            } finally {
                // The commit runs after every iteration, including the early returns above. A
                // SQLite error here returns false, and that return replaces any return value
                // already pending.
                try {
                    storage.commitTransaction();
                    storage.finishTransaction();
                } catch (SQLiteException e) {
                    logWarn(decodeString(2378, encodedTable[559] - 1, -encodedTable[490]), e);
                    resetSession();
                    return false;
                }
            }
        }
    }

    /**
     * Drains the store through the bound router alone, one loaded batch at a time. It stops when
     * the store is empty, when the router refuses a hit (both reschedule) or on a SQLite error
     * (which stops the timers). A disabled service client only produces a warning.
     */
    public void flushHitsToStore() {
        Dispatcher.assertOnWorker();
        checkStarted();
        checkStarted();
        final boolean usePersistentQueue = getConfig().isServiceClientEnabled();
        if (!usePersistentQueue) {
            logWarn(decodeString(533, -encodedTable[66], encodedTable[341]));
        }

        // Without a connected router there is no path to use, so the method returns before
        // touching the store.
        final boolean canSkip = sessionRouter.isConnected();
        if (!canSkip) {
            logVerbose(decodeString(2650, -encodedTable[66], encodedTable[433]));
            return;
        }

        if (storage.isEmpty()) {
            return;
        }

        logVerbose(decodeString(982, encodedTable[0], encodedTable[559]));
        while (true) {
            List<TrackingEvent> requests;
            try {
                requests = storage.loadQueue(getConfig().getMaxHitsPerDispatch());
                if (requests.isEmpty()) {
                    scheduleDispatch();
                    return;
                }
            } catch (SQLiteException e) {
                logWarn(decodeString(2226, encodedTable[559] - 1, -encodedTable[836]), e);
                resetSession();
                return;
            }

            while (!requests.isEmpty()) {
                TrackingEvent request = requests.get(0);
                if (!sessionRouter.sendRequest(request)) {
                    scheduleDispatch();
                    return;
                }

                // A hit is removed from the batch only after the router accepted it, and it is
                // deleted from the store immediately after that.
                requests.remove(request);

                try {
                    storage.deleteById(request.getHitId());
                } catch (SQLiteException e) {
                    logWarn(decodeString(2954, encodedTable[559] - 1, -encodedTable[67]), e);
                    resetSession();
                    return;
                }
            }
        }
    }

    /**
     * Skipped when the config isEnabled flag is set. Otherwise it pushes the stored queue through
     * the router.
     */
    protected void refreshTracking() {
        checkWorkerThread();
        final boolean disabled = getConfig().isEnabled();
        if (disabled) {
            return;
        }

        flushHitsToStore();
    }

    /**
     * Tries to bind the router only when the instance is not closed, the service client is enabled
     * and the router is not already connected. The throttle governs how often a bind is attempted.
     */
    protected void checkSessionExpiry() {
        if (closed) {
            return;
        }

        final boolean useConnection = getConfig().isServiceClientEnabled();
        if (!useConnection) {
            return;
        }

        final boolean defaultChannel = sessionRouter.isConnected();
        if (defaultChannel) {
            return;
        }

        final long time = getConfig().getReconnectThrottleMillis();
        // A bind is tried only when session.hasElapsed(time) is true. After a successful bind, the
        // session is cleared and the queue is flushed through the router.
        if (session.hasElapsed(time)) {
            // The throttle is restarted before binding, so a failed bind waits another full
            // reconnect interval before the next try.
            session.start();
            logVerbose(decodeString(934, encodedTable[0] + 1, encodedTable[433]));
            final boolean bound = sessionRouter.bind();
            if (!bound) {
                return;
            }

            logVerbose(decodeString(360, encodedTable[0] + 1, encodedTable[1270]));
            session.clear();
            refreshTracking();
        }
    }

    /**
     * Ensures an instance id exists and checks two permissions. Each missing permission logs a
     * failure and calls restoreTracking, which closes this instance. It then reports the service
     * status, tries to reconnect when there are stored hits, and finally schedules a dispatch.
     */
    protected void initializeTracking() {
        checkStarted();
        getTracker().getOrCreateInstanceId();

        final boolean refreshMissing = !hasPermission(decodeString(2782, encodedTable[433], -encodedTable[214]));
        if (refreshMissing) {
            final int value = -encodedTable[238];
            final String problem = decodeString(2122, value, value | 0x55);
            logFailure(problem);
            restoreTracking();
        }

        final boolean terminateMissing = !hasPermission(decodeString(399, encodedTable[433], encodedTable[118] + 1));
        if (terminateMissing) {
            final String problem = decodeString(1521, -encodedTable[238], maxRetries & 0x1f7);
            logFailure(problem);
            restoreTracking();
        }

        // When the service is not enabled, the config isEnabled flag decides whether this is
        // logged as a failure or only as a warning.
        final boolean isServiceEnabled = AnalyticsService.isServiceEnabled(getContext());
        if (isServiceEnabled) {
            logVerbose(decodeString(457, -encodedTable[538], -encodedTable[553]));
        } else if (getConfig().isEnabled()) {
            logFailure(decodeString(2197, encodedTable[0], encodedTable[160]));
        } else {
            logWarn(decodeString(232, -encodedTable[538], 132));
        }

        // A reconnect is attempted only when the instance is open, the flag is false and hits are
        // waiting. scheduleDispatch then runs in every case.
        if (!closed && !getConfig().isEnabled() && !storage.isEmpty()) {
            checkSessionExpiry();
        }

        scheduleDispatch();
    }
}
