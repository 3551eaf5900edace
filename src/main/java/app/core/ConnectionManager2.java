/*
 * Coordinates a set of API clients behind one connection. The constructor builds each client
 * through its factory or builder and records a flag per API. Calls such as execute2 are routed,
 * under one shared ReentrantLock, to currentState, which is swapped among LocalClient,
 * ConnectionManager and RemoteClient, with connectedCondition signalled after each swap. Timers
 * run on a Handler bound to the given Looper: message 1 fires the idle timeout, 2 the retry
 * timeout, 3 runs a StateTask only if the state it was made for is still current, and 4 rethrows a
 * RuntimeException on the looper thread.
 */
package app.core;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager2 extends AbstractDelegate {
   private static final byte[] encodedData = new byte[]{55, 59, 28, -124, 1, 78, -26, 20, 15, 3, -7, -3, 6, -6, -41, 78, -23, 26, -10, 13, 0, 6, 3, -7, -7, 0, -17, 36, -6, 1, -8, 14, 2, -68, 70, -9, 18, -20, -60, 2, 21, 21, 2, 11, -82, 85, -18, 19, -7, -74, 68, -1, 14, -77, 79, 2, 6, -83, 67, 4, -68, 70, 10, 4, 5, -15, 17, -15, 0, -67, 9, 66, 12, -76, 77, -82, 81, 3, -2, -12, 0, 2, 11, 14, -88, 66, -64, 35, 32, 20, -16, 6, -71, 80, 4, -81, 78, -11, 12, -5, 10, 4, -4, -7, 0, -58, -25, 34, -18, 20, -14, -39, 41, 1, -7, 6, -6, -35, 48, -6, -37, 42, -2, -3, 10, 7, -83, 74, 11, -82, 79, 2, 6, -83, 68, 13, 0, -7, 4, -1, 15, -2, -12, 0, -67, 85, -4, -78, 86, -1, -13, -68, 85, -11, -2, -68, 34, 16, -6, -40, 83, -12, 13, 5, -11, 10, -12, 0, -67, 71, 10, 4, -81, 85, -11, 2, 11, -82, 68, -1, 12, 1, -61, 48, 1, 3, -2, 2, 3, -8, -7, 20, -14, -68, 34, 48, -6, -72, 88, -21, 19, -82, 79, 2, 6, -83, 83, -12, 13, 5, -15, 15, 2, -14, 0, -53, 78, -21, 25, 4, -6, -25, 37, -15, 17, -15, -54, 70, -9, 18, -20, -60, 2, 21};
   private static int seed = 221;
   /**
    * Volatile so isStarted can read it without the lock; connect sets it and stopTimers clears it.
    */
   private volatile boolean started;
   ActivityHelper requestCode;
   /**
    * Registered lazily in connect and unregistered and nulled in stopTimers, so at most one is
    * live for each started period.
    */
   ConnectionManager2.TimeoutTask timeoutTask;
   final Lock lock = new ReentrantLock();
   /**
    * Only its size is read in this class, by dump.
    */
   final Queue<Client<?>> pendingRequests = new LinkedList<>();
   /**
    * Both delays are in milliseconds: connect posts message 1 after 120000 ms (two minutes) and
    * message 2 after 5000 ms (five seconds).
    */
   private long idleTimeout = 120000L;
   private long retryDelay = 5000L;
   /**
    * Keyed by ClientKey and filled once in the constructor; execute2, getClient, hasApi and
    * isClientConnected all look clients up here.
    */
   final Map<ApiClientKey.ClientKey<?>, ApiClientKey.AnyClient> clientStates = new HashMap<>();
   final Map<ApiClientKey.ClientKey<?>, ConnectionData> clientResults = new HashMap<>();
   Set<AccountRecord2> listeners = new HashSet<>();
   /**
    * Written only by setConnectionResult, under the lock, which also returns the state to a
    * LocalClient.
    */
   private ConnectionData connectionResult = null;
   /**
    * Backed by a WeakHashMap, so holders no longer referenced elsewhere drop out by themselves;
    * cancelAllRequests clears the rest.
    */
   private final Set<CallbackHolder<?>> pendingCallbacks = Collections.newSetFromMap(new WeakHashMap<>());
   /**
    * A concurrent set (concurrency level 2), so its weakly consistent iterator lets addClient add
    * entries while cancelAllRequests walks the set without a ConcurrentModificationException.
    */
   final Set<Client<?>> activeClients;
   private final ConnectionManager2.DeathListener disconnectListener;
   private final ClientSettings connectionCallbacks;
   private final EventDispatcher.Callback stateCallback;
   private final Context context;
   final EventDispatcher eventDispatcher;
   private final Looper looper;
   private final ConnectionManager2.MessageHandler handler;
   private final Clock options;
   private final int retryCount;
   /**
    * Per API: 0 when the callbacks hold no SyncOptions for it, 1 when its options are readOnly, 2
    * otherwise.
    */
   final Map<ApiClientKey<?>, Integer> clientFlags;
   /**
    * Created from lock, so a waiter must hold lock; every state swap below calls signalAll on it.
    */
   private final Condition connectedCondition;
   /**
    * Volatile so isConnected can test its type without the lock; every assignment in this class
    * happens while the lock is held.
    */
   volatile RemoteApi currentState;
   final ConnectionCallbacks clientSettings;
   final ApiClientKey.ClientFactory<? extends SignInServiceClient, ClientConfig> builder;


   /**
    * The callback objects are created before the EventDispatcher because the dispatcher is given
    * stateCallback; the manager starts in a LocalClient state.
    */
   public ConnectionManager2(Context context, Looper looper, ConnectionCallbacks callbacks, Clock clock, ApiClientKey.ClientFactory<? extends SignInServiceClient, ClientConfig> factory, Map<ApiClientKey<?>, ApiClientKey.ClassicEntry> options, ArrayList<ClientSettings> clientSettingsList, ArrayList<ConnectionOptions> connectionOptionsList, int retries) {
      this.activeClients = Collections.newSetFromMap(new ConcurrentHashMap<>(16, 0.75F, 2));
      this.disconnectListener = new RequestTracker(this);
      this.connectionCallbacks = new LockedCallback(this);
      this.stateCallback = new StatusProvider(this);
      this.context = context;
      this.eventDispatcher = new EventDispatcher(looper, this.stateCallback);
      this.looper = looper;
      this.handler = new ConnectionManager2.MessageHandler(looper);
      this.options = clock;
      this.retryCount = retries;
      this.clientFlags = new HashMap<>();
      this.connectedCondition = this.lock.newCondition();
      this.currentState = new LocalClient(this);
      Iterator iterator = clientSettingsList.iterator();

      while(iterator.hasNext()) {
         ClientSettings label1 = (ClientSettings)iterator.next();
         this.eventDispatcher.addClientSettings(label1);
      }

      iterator = connectionOptionsList.iterator();

      while(iterator.hasNext()) {
         ConnectionOptions connectionOptions = (ConnectionOptions)iterator.next();
         this.eventDispatcher.addConnectionOptions(connectionOptions);
      }

      // The callbacks' client map decides the flag; options supplies the per-API entry passed to
      // the factory or builder.
      Map syncOptionsMap = callbacks.getClients();
      iterator = options.keySet().iterator();

      while(iterator.hasNext()) {
         ApiClientKey label2 = (ApiClientKey)iterator.next();
         Object client11 = options.get(label2);
         int syncStateContainer1 = 0;
         if(syncOptionsMap.get(label2) != null) {
            // For example, an API whose SyncOptions has readOnly true gets flag 1, one with
            // readOnly false gets 2, and one with no entry keeps 0.
            syncStateContainer1 = ((ConnectionCallbacks.SyncOptions)syncOptionsMap.get(label2)).readOnly?1:2;
         }

         this.clientFlags.put(label2, syncStateContainer1);
         // Keys that report isFactory go through buildClient; the rest are wrapped by
         // createClient. Each client gets its own listener carrying the key and its flag.
         ApiClientKey.AnyClient client2 = label2.isFactory()?buildClient(label2.getFactory(), client11, context, looper, callbacks, this.connectionCallbacks, this.createListener(label2, syncStateContainer1)):createClient(label2.getBuilder(), client11, context, looper, callbacks, this.connectionCallbacks, this.createListener(label2, syncStateContainer1));
         // clientStates and clientFlags are filled in the same loop, so every key in clientFlags
         // has a client here.
         this.clientStates.put(label2.getClientKey(), client2);
      }

      this.clientSettings = callbacks;
      this.builder = factory;
   }

   /**
    * Handles message 1. The state is stopped only if stopTimers found the timers running, so a
    * timeout that arrives after the timers were already stopped does nothing.
    */
   private void onIdleTimeout() {
      this.lock.lock();

      try {
         if(this.stopTimers()) {
            this.onStop();
         }
      } finally {
         this.lock.unlock();
      }

   }

   /**
    * Reached from message 2 and from TimeoutTask. Unlike the idle path, it leaves the timers
    * running and calls onStop whenever the manager is still started.
    */
   private void onRetryTimeout() {
      this.lock.lock();

      try {
         if(this.isStarted()) {
            this.onStop();
         }
      } finally {
         this.lock.unlock();
      }

   }

   // Decodes an obfuscated string from encodedData.
   private static String decodeString(int offset, int index, int localVar) {
      byte[] data = encodedData;
      int out = -1;
      int delta = 109 - offset;
      int len = 72 - localVar;
      int pos = index + 4;
      byte[] result = new byte[len];
      int last = len - 1;
      if(data == null) {
         pos = pos + 1;
         delta = delta + last - 1;
      }

      // Each output byte is the running value delta, which is then advanced by the next table byte
      // minus one. The result has 72 - localVar bytes and is interned before it is returned.
      while(true) {
         ++out;
         result[out] = (byte)delta;
         if(out == last) {
            return (new String(result, 0)).intern();
         }

         delta = delta + data[pos] - 1;
         ++pos;
      }
   }

   /**
    * The unchecked cast of options to O relies on each options entry matching the type its key's
    * builder expects.
    */
   private static <C extends ApiClientKey.ServiceBridge, O> DelegatingClient createClient(ApiClientKey.ClientBuilder<C, O> builer, Object options, Context context, Looper looper, ConnectionCallbacks clientConfig, ClientSettings callbacks, ConnectionOptions listener) {
      return new DelegatingClient<>(context, looper, builer.getDescriptor(), callbacks, listener, clientConfig, builer.build((O) options));
   }

   /**
    * Each API gets its own LockedReplyTask holding this manager, the key and that API's flag.
    */
   private ConnectionOptions createListener(ApiClientKey<?> options, int context) {
      return new LockedReplyTask(this, options, context);
   }

   private static <C extends ApiClientKey.AnyClient, O> C buildClient(ApiClientKey.ClientFactory<C, O> factory, Object options, Context context, Looper looper, ConnectionCallbacks callbacks, ClientSettings settings, ConnectionOptions connect) {
      return factory.buildClient(context, looper, callbacks, (O) options, settings, connect);
   }

   /**
    * Handles three cases. A connected client gets a DeathWatcher without linking. A live binder is
    * linked so its death notifies handler. Otherwise the client is disconnected and handler is
    * told its session id at once.
    */
   private static void bindClient(ConnectionManager2.Client<?> client, ActivityHelper handler, IBinder binder) {
      if(client.isConnected()) {
         client.setDeathListener(new ConnectionManager2.DeathWatcher(client, handler, binder));
      } else if(binder != null && binder.isBinderAlive()) {
         ConnectionManager2.DeathWatcher watcher = new ConnectionManager2.DeathWatcher(client, handler, binder);
         client.setDeathListener(watcher);

         try {
            binder.linkToDeath(watcher, 0);
         } catch (RemoteException e) {
            client.disconnect();
            handler.onEvent(client.getSessionId());
         }
      } else {
         client.setDeathListener(null);
         client.disconnect();
         handler.onEvent(client.getSessionId());
      }

   }

   /**
    * Resets the state through onResume, which also stops the timers, then runs onStop on the state
    * that results.
    */
   @Override
   public void onStart() {
      this.onResume();
      this.onStop();
   }

   /**
    * Calls that method on every client in clientStates, without taking the lock.
    */
   void disconnectAll() {
      Iterator<ApiClientKey.AnyClient> iterator = this.clientStates.values().iterator();

      while(iterator.hasNext()) {
         ApiClientKey.AnyClient client = iterator.next();
         client.一難();
      }

   }

   @Override
   public int getFlags() {
      // The identity hash is stable for the life of this instance and is not based on any field.
      return System.identityHashCode(this);
   }

   void connect() {
      // Acts only when the manager is not yet started, so repeated calls do not register a second
      // TimeoutTask or post duplicate timer messages.
      if(!this.isStarted()) {
         this.started = true;
         if(this.timeoutTask == null) {
            this.timeoutTask = PackageRemovedReceiver.registerWithChecker(this.context.getApplicationContext(), new ConnectionManager2.TimeoutTask(this), this.options);
         }

         this.handler.sendMessageDelayed(this.handler.obtainMessage(1), this.idleTimeout);
         this.handler.sendMessageDelayed(this.handler.obtainMessage(2), this.retryDelay);
      }
   }

   @Override
   public void onStop() {
      this.lock.lock();

      try {
         this.currentState.onDisconnected();
      } finally {
         this.lock.unlock();
      }

   }

   @Override
   public void removeConnectionOptions(ConnectionOptions connection) {
      this.eventDispatcher.removeConnectionOptions(connection);
   }

   String dumpToString() {
      StringWriter writer = new StringWriter();
      this.dump("", null, new PrintWriter(writer), null);
      return writer.toString();
   }

   /**
    * stopTimers runs first so pending timeout messages cannot stop the new connection. drain runs
    * after the swap so queued work reaches the new state, and signalAll wakes any thread waiting
    * on connectedCondition.
    */
   void enterConnectedState() {
      this.lock.lock();

      try {
         this.stopTimers();
         this.currentState = new RemoteClient(this);
         this.currentState.drain();
         this.connectedCondition.signalAll();
      } finally {
         this.lock.unlock();
      }

   }

   void enterConnectingState() {
      this.lock.lock();

      try {
         // The new state receives the shared lock, so its work is serialized with this manager.
         // Unlike enterConnectedState, this swap leaves the timers running.
         this.currentState = new ConnectionManager(this, this.clientSettings, this.clientFlags, this.options, this.builder, this.lock, this.context);
         this.currentState.drain();
         this.connectedCondition.signalAll();
      } finally {
         this.lock.unlock();
      }

   }

   @Override
   public boolean isConnected() {
      return this.currentState instanceof RemoteClient;
   }

   /**
    * A client without a session id is disconnected. A client with one is released and then rebound
    * through bindClient, against the binder of its API client, with requestCode as the handler.
    */
   void cancelAllRequests() {
      Iterator<Client<?>> clientIterator = this.activeClients.iterator();

      while(clientIterator.hasNext()) {
         Client client = clientIterator.next();
         client.setDeathListener(null);
         if(client.getSessionId() == null) {
            client.disconnect();
         } else {
            client.release();
            IBinder binder = this.getClient(client.getClientKey()).getBinder();
            bindClient(client, this.requestCode, binder);
         }
      }

      // The set is cleared only after the loop, so a client added during iteration may be dropped
      // without being visited.
      this.activeClients.clear();
      Iterator<CallbackHolder<?>> holderIterator = this.pendingCallbacks.iterator();

      while(holderIterator.hasNext()) {
         CallbackHolder<?> holder = holderIterator.next();
         holder.clear();
      }

      this.pendingCallbacks.clear();
   }

   /**
    * Returns true only when this call moves the manager from started to stopped. It removes both
    * timer messages and unregisters timeoutTask.
    */
   boolean stopTimers() {
      if(!this.isStarted()) {
         return false;
      } else {
         this.started = false;
         this.handler.removeMessages(2);
         this.handler.removeMessages(1);
         if(this.timeoutTask != null) {
            this.timeoutTask.unregister();
            this.timeoutTask = null;
         }

         return true;
      }
   }

   boolean isStarted() {
      return this.started;
   }

   @Override
   public Looper getLooper() {
      return this.looper;
   }

   @Override
   public <A extends ApiClientKey.AnyClient, R extends Result2, T extends ApiRequests.Request<R, A>> T execute2(T request) {
      // Both argument checks run before the lock is taken: the request's key must be non-null and
      // must be one of the keys registered in the constructor.
      Preconditions.checkArgument(request.getClientKey() != null, decodeString(encodedData[218], encodedData[222], encodedData[12]));
      Preconditions.checkArgument(this.clientStates.containsKey(request.getClientKey()), decodeString(encodedData[222] + 1, 108, encodedData[20]));
      this.lock.lock();

      try {
         return this.currentState.execute2(request);
      } finally {
         this.lock.unlock();
      }
   }

   @Override
   public <C extends ApiClientKey.AnyClient> C getClient(ApiClientKey.ClientKey<C> syncState) {
      ApiClientKey.AnyClient client = this.clientStates.get(syncState);
      // An unknown key makes checkNotNull reject it instead of returning null.
      Preconditions.checkNotNull(client, decodeString(44, 179, encodedData[222] + 1));
      return (C)client;
   }

   void postException(RuntimeException e) {
      // Message 4 rethrows the exception on the looper thread, so it surfaces there rather than in
      // the caller.
      Message msg = this.handler.obtainMessage(4, e);
      this.handler.sendMessage(msg);
   }

   /**
    * Writes, after the prefix, the state description, the started flag, the pending request count
    * and the active client count, then each API's name followed by its client's own dump with a
    * longer indent.
    */
   @Override
   public void dump(String resources, FileDescriptor configChanges, PrintWriter animatorSets, String[] intArray) {
      PrintWriter out = animatorSets.append(resources);
      // These arguments are computed from table bytes and seed, and they only select the label
      // text that is written.
      byte indentCount = encodedData[20];
      int fraContainerId = indentCount | 0x66;
      int state = seed;
      out.append(decodeString(indentCount, fraContainerId, state & 0x163)).append(this.currentState.describe());
      animatorSets.append(decodeString(encodedData[74], encodedData[4], -encodedData[182])).print(this.started);
      animatorSets.append(decodeString(encodedData[74], seed & 0x3f6, -encodedData[215])).print(this.pendingRequests.size());
      animatorSets.append(decodeString(encodedData[74], encodedData[43], 45)).println(this.activeClients.size());
      String indent = resources + decodeString(encodedData[74], encodedData[20], encodedData[34]);
      Iterator<ApiClientKey<?>> iterator = this.clientFlags.keySet().iterator();

      while(iterator.hasNext()) {
         ApiClientKey<?> key = iterator.next();
         animatorSets.append(resources).append(key.getApiName()).println(decodeString(51, encodedData[20], encodedData[169]));
         // This lookup relies on clientStates holding a client for every key in clientFlags, which
         // the constructor ensures.
         this.clientStates.get(key.getClientKey()).dump(indent, configChanges, animatorSets, intArray);
      }

   }

   <A extends ApiClientKey.AnyClient> void addClient(ConnectionManager2.Client<A> client) {
      // Points the client's death listener at disconnectListener; cancelAllRequests later clears
      // it or replaces it.
      this.activeClients.add(client);
      client.setDeathListener(this.disconnectListener);
   }

   void postTask(ConnectionManager2.StateTask task) {
      // Runs later on the looper thread as message 3, under the lock, and only if currentState has
      // not changed.
      Message msg = this.handler.obtainMessage(3, task);
      this.handler.sendMessage(msg);
   }

   @Override
   public void addClientSettings(ClientSettings callback) {
      this.eventDispatcher.addClientSettings(callback);
   }

   @Override
   public void removeClientSettings(ClientSettings callback) {
      this.eventDispatcher.removeClientSettings(callback);
   }

   @Override
   public void addConnectionOptions(ConnectionOptions listener) {
      this.eventDispatcher.addConnectionOptions(listener);
   }

   /**
    * Stores the result and returns to a LocalClient state, draining queued work into it and waking
    * waiters, all under the lock.
    */
   void setConnectionResult(ConnectionData result) {
      this.lock.lock();

      try {
         this.connectionResult = result;
         this.currentState = new LocalClient(this);
         this.currentState.drain();
         this.connectedCondition.signalAll();
      } finally {
         this.lock.unlock();
      }

   }

   @Override
   public boolean isClientConnected(ApiClientKey<?> client) {
      ApiClientKey.AnyClient anyClient = this.clientStates.get(client.getClientKey());
      // An API that was never registered counts as not connected instead of failing.
      return anyClient != null && anyClient.isConnected();
   }

   @Override
   public boolean hasApi(ApiClientKey<?> api) {
      return this.clientStates.containsKey(api.getClientKey());
   }

   @Override
   public void onResume() {
      this.lock.lock();

      try {
         this.stopTimers();
         this.currentState.reset();
      } finally {
         this.lock.unlock();
      }

   }

   /**
    * Captures the state at creation. runIfStateMatches compares by identity, so a task queued
    * before any state swap is dropped instead of running against a newer state.
    */
   abstract static class StateTask {
      private final RemoteApi expectedState;


      protected StateTask(RemoteApi state) {
         this.expectedState = state;
      }

      protected abstract void execute();

      public final void runIfStateMatches(ConnectionManager2 manager) {
         manager.lock.lock();

         try {
            if(manager.currentState == this.expectedState) {
               this.execute();
            }
         } finally {
            manager.lock.unlock();
         }

      }
   }

   /**
    * Runs on the Looper given to the manager, so all timer work and StateTasks are serialized on
    * that thread.
    */
   final class MessageHandler extends Handler {

      // Decodes an obfuscated string from encodedTable.
      private static String decodeString(int offset, int index, int localVar) {
         // Each output byte is the running value secondKey, which is then reduced by the next
         // table byte. The result has offset + 19 bytes.
         int secondKey = 85 - index * 14;
         int len = offset + 19;
         int pos = 22 - localVar * 18;
         int out = -1;
         byte[] data = encodedTable;
         byte[] result = new byte[len];
         int last = len - 1;
         if(data == null) {
            secondKey = last + -pos;
            pos++;
         }

         while(true) {
            ++out;
            result[out] = (byte)secondKey;
            if(out == last) {
               return new String(result, 0);
            }

            secondKey = 0 - data[pos] + secondKey;
            ++pos;
         }
      }
      private static final byte[] encodedTable = new byte[]{100, -79, -96, -57, -40, 0, 8, -5, 7, 36, -47, 7, 38, -41, 3, 4, -9, -6, 43, -36, -3, 4, -25, 3, -3, -1, -8, 9, 78, -77, 8, -14, 0, 18, -6, 2, 69, -73, 5, 42, 26};
      private static int tableSeed = 254;


      MessageHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 1:
            ConnectionManager2.this.onIdleTimeout();
            break;
         case 2:
            ConnectionManager2.this.onRetryTimeout();
            break;
         case 3:
            ((ConnectionManager2.StateTask)message.obj).runIfStateMatches(ConnectionManager2.this);
            break;
         case 4:
            // The exception escapes handleMessage and propagates on the looper thread.
            throw (RuntimeException)message.obj;
         default:
            // Any other message code is logged as a warning with the code appended and is
            // otherwise ignored.
            byte tagOffset = encodedTable[5];
            int tagIndex = -encodedTable[25];
            String key = decodeString(tagOffset, tagIndex, tagIndex).intern();
            int messageOffset = -encodedTable[25];
            byte messageIndex = encodedTable[5];
            Log.w(key, decodeString(messageOffset, messageIndex, messageIndex).intern() + message.what);
            break;
         }

      }
   }

   /**
    * Holds the manager weakly so the registered receiver does not keep it alive; once the manager
    * is collected, the callback does nothing.
    */
   static class TimeoutTask extends PackageRemovedReceiver {
      private WeakReference<ConnectionManager2> owner;


      TimeoutTask(ConnectionManager2 manager) {
         this.owner = new WeakReference<>(manager);
      }

      @Override
      public void onPackageRemoved() {
         ConnectionManager2 manager = this.owner.get();
         if(manager == null) {
            return;
         }

         // Takes the same path as message 2.
         manager.onRetryTimeout();
      }
   }

   interface DeathListener {

      void onClientDied(ConnectionManager2.Client<?> client);
   }

   /**
    * Holds the callback, client and binder all weakly. Binder death and client death both lead to
    * notifyDisconnected, which reports the session id and unlinks from the binder.
    */
   static class DeathWatcher implements IBinder.DeathRecipient, ConnectionManager2.DeathListener {
      private final WeakReference<ActivityHelper> callbackRef;
      private final WeakReference<ConnectionManager2.Client<?>> clientRef;
      private final WeakReference<IBinder> binderRef;


      private DeathWatcher(ConnectionManager2.Client<?> client, ActivityHelper callback, IBinder binder) {
         this.callbackRef = new WeakReference<>(callback);
         this.clientRef = new WeakReference<>(client);
         this.binderRef = new WeakReference<>(binder);
      }

      private void notifyDisconnected() {
         ConnectionManager2.Client<?> client = this.clientRef.get();
         ActivityHelper callback = this.callbackRef.get();
         // The event is reported only when both the callback and the client are still reachable.
         if(callback != null && client != null) {
            callback.onEvent(client.getSessionId());
         }

         IBinder binder = this.binderRef.get();
         if(binder != null) {
            // Unlinking here keeps the binder from holding this watcher after it has reported.
            binder.unlinkToDeath(this, 0);
         }

      }

      @Override
      public void binderDied() {
         this.notifyDisconnected();
      }

      @Override
      public void onClientDied(ConnectionManager2.Client<?> client) {
         this.notifyDisconnected();
      }
   }

   /**
    * Requests tracked by the manager: activeClients holds them, bindClient links them to a binder,
    * and cancelAllRequests disconnects or releases them.
    */
   interface Client<A extends ApiClientKey.AnyClient> {

      int getApiVersion();

      void setConfig(Controller2 status);

      boolean isConnected();

      ApiClientKey.ClientKey<A> getClientKey();

      void connect(A client) throws DeadObjectException;

      void disconnect();

      Integer getSessionId();

      void setDeathListener(ConnectionManager2.DeathListener listener);

      void release();

      void setRetryConfig(Controller2 status);
   }
}
