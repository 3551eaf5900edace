/*
 * Runs one connection attempt for a group of API clients as a sequence of numbered phases, reading
 * and updating apiManager's clientStates, clientResults, listeners and eventDispatcher. drain()
 * clears the per-attempt fields, builds a callback for each client and submits a StartTask. Phase
 * 0 waits for each client's first callback and, when a sign-in client exists, its response. It
 * then moves either to phase 1 (ReleaseTask, then phase 2 where DisconnectTask resolves the
 * account) or straight to phase 3 (ResolveTask). Each phase sets pendingCount and decrementPending
 * counts callbacks down, so a phase advances only when the count hits zero with no recorded
 * failure. Executor tasks run under the shared lock, some callbacks reach the manager through weak
 * references, and a callback arriving in the wrong phase fails the attempt through verifyPhase.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import app.core.AbstractDelegate.ClientSettings;
import app.core.AbstractDelegate.ConnectionOptions;
import app.core.AbstractDelegate.PulseListener;
import app.core.ApiClientKey.AnyClient;

import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.common.internal.zzt;
import com.google.android.gms.signin.internal.zzb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

/**
 * Drives a connection through its phases: checking availability, an optional sign-in,
 * and connecting every client. Background work runs while holding {@code lock}.
 */
public class ConnectionManager implements RemoteApi {

    private static int seed = 138;

    /**
     * Current step of the attempt: 0 gathers first client callbacks and the sign-in response, 1
     * waits for ReleaseTask replies, 2 waits for the account resolution, 3 waits for ResolveTask
     * replies; verifyPhase compares callbacks against it.
     */
    private int phase = 0;

    /**
     * True when at least one client is offline and no client's factory has priority 1; only then
     * is a sign-in client built and its response waited for. removeTask clears it again.
     */
    private boolean needsResolve;

    /**
     * Set once a sign-in response succeeds; checkPhase needs it before leaving phase 0 when
     * needsResolve is set. hasSession and autoSignIn come from the same response and decide what
     * finishIfDone passes to saveDefaultAccount.
     */
    private boolean resultReady;
    private boolean hasSession;
    private boolean autoSignIn;
    private zzp account;

    private final ConnectionManager2 apiManager;

    final Context context;

    /**
     * The failure that ends the attempt once pendingCount reaches zero, with pendingStatus holding
     * its factory priority; shouldRecord lets a lower priority number replace it.
     */
    private ConnectionData pendingResult;
    private int pendingStatus;

    /**
     * Set by reset() when queued requests remain that it does not cancel; finishIfDone then calls
     * reset() again instead of dispatching onBundle, and handleResult skips the failure report
     * while it is set.
     */
    private boolean restartPending = false;

    /**
     * Smallest status among offline clients, starting at 2 in drain(); needsRetry reads it to
     * decide whether a failed sign-in is skipped rather than fatal.
     */
    private int lowestStatus;

    final Clock resolver;

    /**
     * Callbacks still expected in the current phase; set to the client count on entry to each
     * phase.
     */
    private int pendingCount;
    /**
     * Collects the bundles from phase-3 onBundle calls for delivery in finishIfDone.
     */
    private final Bundle resultBundle = new Bundle();

    /**
     * Keys of offline clients whose status is not zero; removeTask gives each one still lacking a
     * result a ConnectionData with code 17.
     */
    private final Set<ApiClientKey.ClientKey> pendingClients = new HashSet();
    private SignInServiceClient signInClient;

    private final Lock lock;
    /**
     * Submitted background tasks; cancelPending cancels and forgets all of them.
     */
    private ArrayList<Future<?>> futures = new ArrayList<>();

    private final app.core.ConnectionCallbacks config;

    /**
     * Status for each configured client, used by drain() to compute lowestStatus and passed into
     * each ClientCallbacks.
     */
    private final Map<ApiClientKey<?>, Integer> clientStatuses;

    private final ApiClientKey.ClientFactory<? extends SignInServiceClient, ClientConfig> clientFactory;

    public ConnectionManager(
            ConnectionManager2 apiManager,
            app.core.ConnectionCallbacks config,
            Map<ApiClientKey<?>, Integer> clientStatuses,
            Clock resolver,
            ApiClientKey.ClientFactory<? extends SignInServiceClient, ClientConfig> clientFactory,
            Lock lock,
            Context context) {
        this.apiManager = apiManager;
        this.config = config;
        this.clientStatuses = clientStatuses;
        this.resolver = resolver;
        this.clientFactory = clientFactory;
        this.lock = lock;
        this.context = context;
    }

    /**
     * Ends the attempt with result. Pending tasks are cancelled first so none runs after the
     * failure, and the sign-in client is released, with its account cache cleared only when the
     * result has no resolution. Timers stop when the resolver says the error can't be recovered.
     * The failure is reported only when no restart is pending and apiManager is not started, and
     * restartPending is cleared either way.
     */
    final void handleResult(ConnectionData result) {
        cancelPending();
        releaseClient(!result.hasResolution());
        apiManager.clientResults.clear();
        apiManager.setConnectionResult(result);
        if (!resolver.isErrorRecoverable(context, result.getErrorCode())) {
            apiManager.stopTimers();
        }
        if (!this.restartPending && !apiManager.isStarted()) {
            apiManager.eventDispatcher.handleFailure(result);
        }
        restartPending = false;
        apiManager.eventDispatcher.drain();
    }

    /**
     * Enters phase 2: fixes the scopes still needed into apiManager.listeners before
     * DisconnectTask sends them, together with the account, to the sign-in client.
     */
    private void delegateResolve() {
        phase = 2;
        apiManager.listeners = collectPendingScopes();
        futures.add(ExecutorHolder.getExecutor().submit(new DisconnectTask()));
    }

    /**
     * Proceeds once no results are outstanding: with sign-in, waits for the sign-in
     * response before moving on; without it, connects the clients directly.
     */
    private void checkPhase() {
        if(pendingCount == 0) {
            // A successful sign-in leads to phase 1 first; phase 3 is then reached only later,
            // through handleFailure.
            if (needsResolve) {
                if (resultReady) {
                    delegateConnect();
                }
            } else {
                connectClients();
            }
        }
    }

    /**
     * cancel(true) interrupts a running task, and BaseTask.run skips execute() when the interrupt
     * flag is already set; tasks that have not started never run.
     */
    private void cancelPending() {
        for (Future<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
    }

    /**
     * Every result goes into clientResults, so later phases skip that client; status-2 results are
     * stored but never become the pending failure. Otherwise shouldRecord decides by factory
     * priority: a stored failure of priority 2 is replaced by one of priority 1, but not by
     * another of priority 2.
     */
    private void recordResult(ConnectionData result, ApiClientKey<?> client, int i) {
        if (i != 2) {
            int priority = client.getFactory().getPriority();
            if (shouldRecord(priority, i, result)) {
                pendingResult = result;
                pendingStatus = priority;
            }
        }
        apiManager.clientResults.put(client.getClientKey(), result);
    }

    /**
     * Guards each phase-specific callback. On a mismatch it logs apiManager's dump, then a wtf
     * message naming both phases with a new Exception for the stack trace. It then fails the whole
     * attempt with code 8, so a late callback ends the connection instead of being ignored.
     */
    private boolean verifyPhase(int phase) {
        if (this.phase != phase) {
            Log.i(decodeString(encodedData[127], 230, encodedData[292] - 1), apiManager.dumpToString());
            Log.wtf(decodeString(encodedData[127], 230, encodedData[292] - 1),
                    decodeString(31, seed | 0x44, encodedData[292] - 1)
                    + getScopeName(this.phase)
                    + decodeString(encodedData[64], 333, encodedData[6]) + getScopeName(phase),
                    new Exception());
            handleResult(new ConnectionData(8, null));
            return false;
        }
        return true;
    }

    /**
     * A failure is usable when it carries a resolution or the resolver can build an intent for its
     * error code; shouldRecord ignores unusable status-1 results.
     */
    private boolean isResultUsable(ConnectionData result) {
        return result.hasResolution() || resolver.createPlayStoreIntent(result.getErrorCode()) != null;
    }

    /**
     * Runs when phase 3 completes: the manager is marked connected and a ReconnectTask is queued,
     * then the sign-in client is released with releaseClient(false), which keeps its account
     * cache.
     */
    private void finishIfDone() {
        apiManager.enterConnectedState();
        ExecutorHolder.getExecutor().execute(new ReconnectTask(this));
        if (signInClient != null) {
            if (hasSession) {
                signInClient.saveDefaultAccount(account, autoSignIn);
            }
            releaseClient(false);
        }
        for (ApiClientKey.ClientKey key : apiManager.clientResults.keySet()) {
            // Calls 一難 on each client that reported a result.
            apiManager.clientStates.get(key).一難();
        }
        // A reset requested during the attempt runs now instead of the success being dispatched.
        if (restartPending) {
            restartPending = false;
            reset();
        } else {
            Bundle bundle;
            // Listeners get null rather than an empty bundle when no client supplied extras.
            if (resultBundle.isEmpty()) {
                bundle = null;
            } else {
                bundle = resultBundle;
            }
            apiManager.eventDispatcher.onBundle(bundle);
        }
    }

    /**
     * Enters phase 3. Clients that already have a result are counted off immediately, which can
     * finish the phase right here; the rest are resolved together by one ResolveTask. finishIfDone
     * or handleResult fires on the step that brings pendingCount to zero.
     */
    private void connectClients() {
        ArrayList arrayList = new ArrayList();
        phase = 3;
        pendingCount = apiManager.clientStates.size();

        for (ApiClientKey.ClientKey key : apiManager.clientStates.keySet()) {
            if (apiManager.clientResults.containsKey(key)) {
                if (decrementPending()) {
                    finishIfDone();
                }
            } else {
                arrayList.add(apiManager.clientStates.get(key));
            }
        }
        if (!arrayList.isEmpty()) {
            futures.add(ExecutorHolder.getExecutor().submit(new ResolveTask(arrayList)));
        }
    }

    /**
     * Enters phase 1 the same way: clients with a result are counted off at once and may trigger
     * delegateResolve, and the others get disconnect(account) from one ReleaseTask. Their replies
     * arrive in ClientCallbacks.onSuccess.
     */
    private void delegateConnect() {
        ArrayList arrayList = new ArrayList();
        phase = 1;
        pendingCount = apiManager.clientStates.size();

        for (ApiClientKey.ClientKey key : apiManager.clientStates.keySet()) {
            if (apiManager.clientResults.containsKey(key)) {
                if (decrementPending()) {
                    delegateResolve();
                }
            } else {
                arrayList.add(apiManager.clientStates.get(key));
            }
        }
        if (!arrayList.isEmpty()) {
            futures.add(ExecutorHolder.getExecutor().submit(new ReleaseTask(arrayList)));
        }
    }

    /**
     * Counts one callback off the current phase and returns true only when it was the last one and
     * no failure was recorded. Example with three clients: the first two calls return false; the
     * third returns true, or passes pendingResult to handleResult and returns false. Going below
     * zero means an extra callback, which is logged and fails the attempt with code 8.
     */
    private boolean decrementPending() {
        pendingCount--;
        if (pendingCount > 0) {
            return false;
        }
        if (pendingCount < 0) {
            Log.i(decodeString(encodedData[127], 230, encodedData[292] - 1), apiManager.dumpToString());
            Log.wtf(decodeString(encodedData[127], 230, encodedData[292] - 1),
                    decodeString(132, 147, encodedData[292] - 1), new Exception());
            handleResult(new ConnectionData(8, null));
            return false;
        } else if (pendingResult != null) {
            handleResult(pendingResult);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts from the configured scopes and adds those of every configured client that has no
     * result yet, so clients that already reported don't widen the request.
     */
    private Set<AccountRecord2> collectPendingScopes() {
        Set<AccountRecord2> set = new HashSet<>(this.config.getScopes());
        Map<ApiClientKey<?>, app.core.ConnectionCallbacks.SyncOptions> clients = this.config.getClients();
        for (ApiClientKey<?> next : clients.keySet()) {
            if (!apiManager.clientResults.containsKey(next.getClientKey())) {
                set.addAll(clients.get(next).scopes);
            }
        }
        return set;
    }

    /**
     * Gives up on sign-in. Clears needsResolve and the scope set, and marks each pending offline
     * client that lacks a result with code 17, so connectClients skips it and collectPendingScopes
     * leaves out its scopes.
     */
    private void removeTask() {
        needsResolve = false;
        apiManager.listeners = Collections.emptySet();
        for (ApiClientKey.ClientKey key : pendingClients) {
            if (!apiManager.clientResults.containsKey(key)) {
                apiManager.clientResults.put(key, new ConnectionData(17, null));
            }
        }
    }

    /**
     * Handles the sign-in response in phase 0. Success stores the account and flags and re-checks
     * the phase. A failure that needsRetry accepts drops sign-in, and the re-check then goes
     * straight to connectClients. Any other failure ends the attempt.
     */
    void handleSignInResponse(ResolveResponse response) {
        if (verifyPhase(0)) {
            ConnectionData result = response.toData();
            if (result.isSuccess()) {
                this.account = response.getAccountAccessor();
                this.resultReady = true;
                this.hasSession = response.isDirty();
                this.autoSignIn = response.isHidden();
                checkPhase();
            } else if (needsRetry(result)) {
                removeTask();
                checkPhase();
            } else {
                handleResult(result);
            }
        }
    }

    /**
     * Handles the account-resolution outcome of phase 2; success and a retryable failure both
     * continue to phase 3, the latter after dropping sign-in.
     */
    void handleFailure(ConnectionData result) {
        if (verifyPhase(2)) {
            if (result.isSuccess()) {
                connectClients();
                return;
            }
            if (needsRetry(result)) {
                removeTask();
                connectClients();
            } else {
                handleResult(result);
            }
        }
    }

    /**
     * Clears the account cache only when z is true and the client is still connected, then calls
     * 一難 and drops the account; the signInClient field itself is kept.
     */
    private void releaseClient(boolean z) {
        if (this.signInClient != null) {
            if (this.signInClient.isConnected() && z) {
                this.signInClient.clearAccountCache();
            }
            this.signInClient.一難();
            this.account = null;
        }
    }

    /**
     * Returns false for an unusable result with status 1; otherwise true when nothing is recorded
     * yet or i is a lower number than the recorded pendingStatus.
     */
    private boolean shouldRecord(int i, int i2, ConnectionData result) {
        return (i2 == 1 && !isResultUsable(result)) ? false : this.pendingResult == null || i < this.pendingStatus;
    }

    private static final byte[] encodedData = {
   16,-67,86,-75,67,20,0,-83,
            83,-12,-1,3,5,14,-16,0,
            -67,68,-1,12,1,-9,0,3,
            9,-74,71,10,4,-81,84,2,
            -14,12,-79,2,-14,12,16,-29,
            21,0,-11,-2,10,7,-10,-5,
            -1,20,-10,6,-6,2,-14,12,
            16,-23,-1,16,1,-10,6,-6,
            25,-12,-12,9,3,6,-14,27,
            -11,-13,14,5,-12,-5,3,2,
            -14,12,16,-23,-1,16,1,-10,
            6,-6,25,-11,-13,14,5,-12,
            -5,3,27,-28,8,6,-9,6,
            6,-6,13,41,1,-7,6,-6,
            -35,48,-6,-37,42,-2,-3,10,
            7,-48,45,0,1,-8,-1,18,
            -10,6,-6,41,1,-7,6,-6,
            -35,48,-6,-37,42,-2,-3,10,
            7,-83,68,13,0,1,-8,-1,
            18,-10,6,-6,-70,74,11,-82,
            74,6,-77,84,2,-14,12,-79,
            2,-14,12,16,-8,-20,12,-2,
            -4,-2,20,-10,6,-6,25,-29,
            3,1,13,7,-6,7,41,1,
            -7,6,-6,-35,48,-6,-37,42,
            -2,-3,10,7,-83,83,-12,-1,
            3,5,14,-16,0,-67,85,-4,
            1,-78,78,-11,14,12,-88,68,
            -1,12,1,-9,0,3,9,9,
            -82,71,10,4,-81,85,-11,-2,
            -68,72,3,14,-16,10,-77,84,
            2,-14,12,-65,-13,36,42,-2,
            -3,10,7,0,-82,78,-11,25,
            -88,67,4,-68,74,6,-77,66,
            14,-77,86,-6,-8,20,-7,-10,
            -1,18,-14,0,-67,84,2,-18,
            20,-14,-41,-26,40,41,1,-7,
            6,-6,-35,48,-6,-37,42,-2,
            -3,10,7,-83,88,-13,4,1,
            -75,79,2,9,-86,69,6,11,
            -15,13,0,1,-8,-1,18,-69,
            13,0,1,-8,-1,18,-10,6,
            -6,-6,-2,4,2,9,-8};

    // Rebuilds a string from the running deltas in encodedData.
    private static String decodeString(int length, int offset, int start) {
        int index = 0;
        int value = start + 32;
        byte[] data = encodedData;
        // The output has length + 7 bytes; the first is start + 32 and each later one adds the
        // next table entry minus one.
        int size = length + 7;
        // position is incremented before each read, so for offset k the first entry read is
        // encodedData[337 - k].
        int position = 336 - offset;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + position - 1;
        }
        while (true) {
            position++;
            out[index] = (byte) value;
            if (index == last) {
                // new String(bytes, 0) turns each byte into a char with a zero high byte; the
                // result is interned.
                return new String(out, 0).intern();
            }
            byte delta = data[position];
            index++;
            value = value + delta - 1;
        }
    }

    /**
     * Names a phase for verifyPhase's log message; values outside 0 to 3 fall to the default
     * branch.
     */
    private String getScopeName(int i) {
        switch (i) {
            case 0:
                return decodeString(encodedData[40] + 1, 258, 51);
            case 1:
                return decodeString(encodedData[0], 169, 51);
            case 2:
                return decodeString(encodedData[19], encodedData[19] | 290, 51);
            case 3:
                return decodeString(encodedData[5], encodedData[5] | 264, 51);
            default:
                return decodeString(encodedData[6], encodedData[6], encodedData[6] | 53);
        }
    }

    /**
     * With lowestStatus 2 (the drain() default, kept when no offline client has a lower status)
     * every failure is skipped; with 1 only failures without a resolution are; with 0 none are.
     * Example: offline clients with statuses 2 and 1 give lowestStatus 1.
     */
    private boolean needsRetry(ConnectionData result) {
        return lowestStatus == 2 || (lowestStatus == 1
                && !result.hasResolution());
    }

    @Override
    public String describe() {
        return decodeString(encodedData[11], encodedData[24], -encodedData[112]);
    }

    @Override
    public void reset() {
        // Requests whose getApiVersion() is not 1 are disconnected and dropped; the others stay
        // queued.
        Iterator<ConnectionManager2.Client<?>> iterator = apiManager.pendingRequests.iterator();
        while (iterator.hasNext()) {
            ConnectionManager2.Client<?> next = iterator.next();
            if (next.getApiVersion() != 1) {
                next.disconnect();
                iterator.remove();
            }
        }
        apiManager.cancelAllRequests();
        // With no recorded failure and requests still queued, teardown is deferred: restartPending
        // makes finishIfDone call reset() again and stops handleResult from reporting.
        if (pendingResult == null && !apiManager.pendingRequests.isEmpty()) {
            restartPending = true;
            return;
        }

        // Otherwise clears everything, including the sign-in client's account cache, and leaves
        // apiManager with no connection result.
        cancelPending();
        releaseClient(true);
        apiManager.clientResults.clear();
        apiManager.setConnectionResult(null);
        apiManager.eventDispatcher.drain();
    }

    @Override
    public <A extends AnyClient, R extends Result2, T extends ApiRequests.Request<R, A>> T execute2(T t) {
        // Only adds the request to apiManager.pendingRequests and returns the same object.
        apiManager.pendingRequests.add(t);
        return t;
    }

    @Override
    public void drain() {
        apiManager.eventDispatcher.reset();
        apiManager.clientResults.clear();
        this.restartPending = false;
        this.needsResolve = false;
        this.pendingResult = null;
        this.phase = 0;
        this.lowestStatus = 2;
        this.resultReady = false;
        this.hasSession = false;
        boolean z = false;
        HashMap hashMap = new HashMap();
        // Each configured client gets a ClientCallbacks carrying its status; offline clients set
        // needsResolve and can lower lowestStatus.
        for (ApiClientKey<?> next : clientStatuses.keySet()) {
            AnyClient clientHandle = apiManager.clientStates.get(next.getClientKey());
            int intValue = clientStatuses.get(next).intValue();
            if (next.getFactory().getPriority() == 1) {
                z = true;
            }
            if (clientHandle.isOffline()) {
                this.needsResolve = true;
                if (intValue < this.lowestStatus) {
                    this.lowestStatus = intValue;
                }
                if (intValue != 0) {
                    this.pendingClients.add(next.getClientKey());
                }
            }
            hashMap.put(clientHandle, new ClientCallbacks(this, next, intValue));
        }
        // A single client whose factory priority is 1 cancels sign-in for the whole attempt.
        if (z) {
            this.needsResolve = false;
        }
        if (this.needsResolve) {
            // The sign-in client is built only when needed, with one ConnectionCallbacks object
            // passed as both listener arguments.
            this.config.setResultCode(Integer.valueOf(this.apiManager.getFlags()));
            ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks();
            this.signInClient = this.clientFactory.buildClient(this.context, this.apiManager.getLooper(), this.config, this.config.getSyncStatus(), connectionCallbacks, connectionCallbacks);
        }
        // Phase 0 expects one callback per client; StartTask then starts them.
        this.pendingCount = this.apiManager.clientStates.size();
        this.futures.add(ExecutorHolder.getExecutor().submit(new StartTask(hashMap)));
    }

    @Override
    public void onStateChange(int i) {
        // Any state change, whatever i is, fails the attempt with code 8.
        handleResult(new ConnectionData(8, null));
    }

    @Override
    public void onBundle(Bundle bundle) {
        // Phase-3 callback with extras: merges them into resultBundle and counts the client off.
        if (!verifyPhase(3)) {
            return;
        }
        if (bundle != null) {
            resultBundle.putAll(bundle);
        }
        if (decrementPending()) {
            finishIfDone();
        }
    }

    @Override
    public void onEvent(ConnectionData result, ApiClientKey<?> client, int statusCode) {
        if (!verifyPhase(3)) {
            return;
        }
        // Recorded before counting off, so the last callback may end in handleResult instead of
        // finishIfDone.
        recordResult(result, client, statusCode);
        if (decrementPending()) {
            finishIfDone();
        }
    }

    @Override
    public void onDisconnected() {
        // Clears only restartPending.
        this.restartPending = false;
    }

    /**
     * Holds the manager weakly, so a pending reply doesn't keep it alive; a reply after collection
     * is dropped, otherwise it is wrapped in a ResultTask and given to apiManager.postTask.
     */
    static class WeakResultCallback extends zzb {
        private final WeakReference<ConnectionManager> owner;

        WeakResultCallback(ConnectionManager manager) {
            owner = new WeakReference<>(manager);
        }

        @Override
        public void 難經本義(ConnectionData result, VersionInfo info) {
            ConnectionManager manager = owner.get();
            if (manager == null) {
                return;
            }
            manager.apiManager.postTask(
                    new app.core.ResultTask(this, manager, manager, result));
        }
    }

    /**
     * One instance per client, carrying its key and status; its phase-0 and phase-1 callbacks
     * count the client off under the manager's lock.
     */
    static class ClientCallbacks implements PulseListener {
        private final ApiClientKey<?> clientKey;
        private final int status;
        private final WeakReference<ConnectionManager> owner;
        private static final byte[] encodedData = {
  36, -91, -59, 86, -1, -28, 19, 11,
        -1, 3, 2, -33, 18, 13, 4, -13,
        -6, 2, -35, 39, 5, -10, 5,
        5, -7, -71, 77, 8, -2, 1,
        -84, 66, 3, -69, 67, -2, 11,
        0, -7, -1, -68, 79, -1, -78,
        84, -12, -3, -69, 39, 40, 0,
        -8, 5, -7, -36, 47, -7, -38,
        41, -3, -4, 9, 6, -84, 72,
        -7, 13, -10, 8, -7, 13, -82,
        84, -12, 10, -13, -4, 3, -1,
        -28, 19, 11, -1, 3, 2, -51,
        34, 0, 12, 6, -7, 6, -30,
        11, 11, -3, -5, -3, 19, -11,
        6, -1, -78, 77, 8, -2, 1,
        -84, 66, 3, -69, 67, -2, 11,
        0, -7, -1, -68, 79, -1, -78,
        84, -12, -3, -69, 39, 40, 0,
        -8, 5, -7, -36, 47, -7, -38,
        41, -3, -4, 9, 6, -84, 72,
        -7, 13, -10, 8, -7, 13, -82,
        84, -12, 10, -13, -4, 3};
        private static int seed = 181;

        // Rebuilds a string from the running deltas in encodedData.
        private static String decodeString(int length, int start, int offset) {
            // The output has length * 3 + 75 bytes, the first being 111 - 2 * start; each later
            // byte adds the next entry, read from index 78 - 74 * offset onward.
            int position = 77 - offset * 74;
            int size = length * 3 + 75;
            int index = 0;
            byte[] data = encodedData;
            int value = 111 - start * 2;
            byte[] out = new byte[size];
            if (data == null) {
                value = position + value;
            }
            while (true) {
                int current = index;
                index++;
                out[current] = (byte) value;
                position++;
                if (index == size) {
                    return new String(out, 0);
                }
                value += data[position];
            }
        }

        public ClientCallbacks(
                ConnectionManager manager,
                ApiClientKey<?> client,
                int i) {
            owner = new WeakReference<>(manager);
            clientKey = client;
            status = i;
        }

        @Override
        public void onSuccess(ConnectionData result) {
            ConnectionManager manager = owner.get();
            if (manager == null) {
                return;
            }
            // Fails fast unless called on apiManager's looper thread, then works under the lock
            // just like the executor tasks.
            Preconditions.checkState(Looper.myLooper()
                    == manager.apiManager.getLooper(), decodeString(encodedData[29],
                    encodedData[37], encodedData[37]).intern());
            manager.lock.lock();
            try {
                // Phase-1 reply: failures are recorded, and the last reply with no recorded
                // failure moves the attempt to phase 2.
                if (manager.verifyPhase(1)) {
                    if (!result.isSuccess()) {
                        manager.recordResult(result, this.clientKey, this.status);
                    }
                    if (manager.decrementPending()) {
                        manager.delegateResolve();
                    }
                }
            } finally {
                manager.lock.unlock();
            }
        }

        @Override
        public void onFailure(ConnectionData result) {
            ConnectionManager manager = owner.get();
            if (manager == null) {
                return;
            }
            Preconditions.checkState(Looper.myLooper() == manager.apiManager
                    .getLooper(), decodeString(encodedData[37],
                    encodedData[37], encodedData[29]).intern());
            manager.lock.lock();
            try {
                // Phase-0 reply; the last one with no recorded failure lets checkPhase pick the
                // next phase.
                if (!manager.verifyPhase(0)) {
                    return;
                }
                if (!result.isSuccess()) {
                    manager.recordResult(result, this.clientKey, this.status);
                }
                if (manager.decrementPending()) {
                    manager.checkPhase();
                }
            } finally {
                manager.lock.unlock();
            }
        }
    }

    /**
     * Callbacks of the sign-in client built in {@link #drain()}.
     */
    class ConnectionCallbacks implements ClientSettings, ConnectionOptions{
        private ConnectionCallbacks() {
        }

        @Override
        public void onConnectionSuspended(int i) {
        }

        @Override
        public void onConnected(Bundle bundle) {
            // Once the sign-in client connects, account info is requested; the reply comes back
            // through WeakServiceCallback.
            signInClient.requestAccountInfo(new WeakServiceCallback(ConnectionManager.this));
        }

        @Override
        public void onResult(ConnectionData result) {
            // A sign-in client failure is handled like a failed sign-in response: sign-in is
            // skipped when needsRetry allows it, otherwise the attempt ends. No phase check is
            // made here.
            lock.lock();
            try {
                if (needsRetry(result)) {
                    removeTask();
                    checkPhase();
                } else {
                    handleResult(result);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Same weak-reference pattern as WeakResultCallback, passing the response on as a
     * CompleteTask.
     */
    static class WeakServiceCallback extends zzt.zza{
        private final WeakReference<ConnectionManager> owner;

        WeakServiceCallback(ConnectionManager manager) {
            this.owner = new WeakReference<>(manager);
        }

        @Override
        public void 難經本義(ResolveResponse response) {
            ConnectionManager manager = owner.get();
            if(manager == null) {
                return;
            }
            manager.apiManager.postTask(new CompleteTask(this, manager, manager, response));
        }
    }

    class ResolveTask extends BaseTask {
        private final ArrayList<AnyClient> clients;

        public ResolveTask(ArrayList<AnyClient> arrayList) {
            clients = arrayList;
        }

        @Override
        public void execute() {
            // An empty listeners set is replaced by a freshly collected set of scopes.
            Set set = apiManager.listeners;
            if (set.isEmpty()) {
                set = ConnectionManager.this.collectPendingScopes();
            }
            for (AnyClient clientHandle : clients) {
                clientHandle.resolve(account, set);
            }
        }
    }

    class DisconnectTask extends BaseTask {
        private DisconnectTask() {
        }

        @Override
        public void execute() {
            // Sends the current account and the scopes fixed by delegateResolve, with a weak
            // callback for the outcome.
            signInClient.resolveAccount(ConnectionManager.this.account,
                    apiManager.listeners, new WeakResultCallback(ConnectionManager.this));
        }
    }

    class ReleaseTask  extends BaseTask {
        private final ArrayList<AnyClient> clients;

        public ReleaseTask(ArrayList<AnyClient> arrayList) {
            this.clients = arrayList;
        }

        @Override
        public void execute() {
            // Each client that has not yet reported gets disconnect(account); the replies arrive
            // in ClientCallbacks.onSuccess.
            for (AnyClient clientHandle : this.clients) {
                clientHandle.disconnect(account);
            }
        }
    }

    /**
     * Reports an unavailable service as a failure; otherwise starts the sign-in client
     * when needed and hands each client its callbacks.
     */
    class StartTask extends BaseTask {
        private final Map<AnyClient, PulseListener> results;

        public StartTask(Map<AnyClient, PulseListener> map) {
            results = map;
        }

        @Override
        public void execute() {
            int errorCode = resolver.getErrorCode(context);
            if (errorCode != 0) {
                ConnectionData result = new ConnectionData(errorCode, null);
                // The error is posted as a ReplyTask and no client is started.
                apiManager.postTask(new ReplyTask(ConnectionManager.this, ConnectionManager.this, result));
                return;
            }
            if (needsResolve) {
                signInClient.disconnect();
            }
            for (AnyClient clientHandle : results.keySet()) {
                // Each client receives the ClientCallbacks that drain() built for it.
                clientHandle.難經本義(results.get(clientHandle));
            }
        }
    }

    /**
     * Common wrapper for executor work: the whole task runs while holding lock, so it never
     * overlaps callbacks that take the same lock.
     */
    abstract class BaseTask implements Runnable {
        protected abstract void execute();

        private BaseTask() {
        }

        @Override
        public void run() {
            lock.lock();
            try {
                // Thread.interrupted() also clears the flag; a task cancelled through
                // cancelPending skips its work.
                if (!Thread.interrupted()) {
                    execute();
                }
            } catch (RuntimeException e) {
                // RuntimeExceptions are handed to apiManager instead of escaping the executor
                // thread.
                apiManager.postException(e);
            } finally {
                lock.unlock();
            }
        }
    }
}
