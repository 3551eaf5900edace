/*
 * Keeps a map from caller keys to ListenerSource objects and mirrors it onto a remote zzax
 * service. addListener stores an entry before sending its request, so a failing WeakRemoveCallback
 * can find and drop it. register replays every entry onto a new binder. unregisterAll releases
 * each source and empties the map. All of them lock the map itself, as WeakRemoveCallback does.
 */
package app.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.wearable.internal.zzax;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ListenerRegistry<T>
{

	private final Map<T, ListenerSource<T>> listeners = new HashMap<T, ListenerSource<T>>();
	private static final byte[] decodeTable = {86, -22, 103, -74, 6, 11, -15, 13, 0, 1, -8, -1, 18, -57, -25, 37, 38, -4, 11, -70, 78, -83, 83, -12, 9, 3, 8, -16, -42, -25, 15, -3, 18, -16, 2, 11, -6, -33, 42, -2, -3, 10, 7, 0, -29, 32, 5, 2, -42, 38, -4, 12, -43, 26, 14, -9, 9, -6, 14, -55, -25, 66, 4, 1, 2, 0, -41, -25, 0, -29, 32, 5, 2, -42, 38, -4, 12, -43, 26, 14, -9, 9, -6, 14, -55, -25, 37, 38, -4, 11, -70, 78, -83, 66, 4, 1, -41, -25, 6, 11, -15, 13, 0, 1, -8, -1, 18, -57, -25, 83, -12, 9, 3, 8, -16, 0, -41, -25 };
	private static int decodeKey = 26;

	/**
	 * Produces interned log text: the length is 31 - lengthSeed, reading starts at index 98 -
	 * indexSeed, and each byte after the first adds the table entry minus 1.
	 */
	private static String decodeString(int lengthSeed, int indexSeed, int valueSeed)
	{
		int length = 31 - lengthSeed;
		int index = 98 - indexSeed;
		int value = valueSeed + 47;
		byte[] table = decodeTable;
		byte[] out = new byte[length];
		int pos = 0;
		if (table == null) {
			index++;
			value = value + length - 1;
		}
		for (; ; ) {
			out[pos++] = ((byte) value);
			if (pos == length) {
				return new String(out, 0).intern();

			}
			value = value + table[index] - 1;
			index++;
		}
	}

	/**
	 * Sends each stored source to the service built from client, with a NoopCallback as reply
	 * target. A RemoteException is logged and the loop moves on, so one failure does not stop the
	 * rest. Success is logged only when the tag is loggable at level 2, Log.VERBOSE.
	 */
	public void register(IBinder client)
	{
		synchronized (this.listeners) {
			zzax service = zzax.zza.難經本義(client);
			TransferCallbacks.NoopCallback callback = new TransferCallbacks.NoopCallback();
			for (Map.Entry entry : this.listeners.entrySet()) {
				ListenerSource source = (ListenerSource) entry.getValue();
				try {
					service.難經本義(callback, new ListenerRequest(source));
					int tagSeed = decodeTable[12] - 1;
					if (Log.isLoggable(decodeString(tagSeed, tagSeed << 2, 40), 2)) {
						tagSeed = decodeTable[12] - 1;
						Log.d(decodeString(tagSeed, tagSeed << 2, 40), decodeString(decodeTable[46], -decodeTable[59], 64) + entry.getKey() + decodeString(decodeKey + 4, (decodeKey + 4) | 64, decodeTable[8]) + source);
					}
				} catch (RemoteException ex) {
					int tagSeed = decodeTable[12] - 1;
					Log.d(decodeString(tagSeed, tagSeed << 2, 40), decodeString(decodeTable[8], decodeTable[8] | 30, 64) + entry.getKey() + decodeString(decodeKey + 4, (decodeKey + 4) | 64, decodeTable[8]) + source);
				}
			}
		}
	}

	/**
	 * Sources are released even when the client is disconnected. The map is cleared whatever the
	 * remote calls do, and failed removals are only logged as warnings.
	 */
	public void unregisterAll(WearableClient client)
	{
		synchronized (this.listeners) {
			TransferCallbacks.NoopCallback callback = new TransferCallbacks.NoopCallback();
			Iterator<Map.Entry<T, ListenerSource<T>>> iterator = this.listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<T, ListenerSource<T>> entry = iterator.next();
				ListenerSource source = (ListenerSource) entry.getValue();
				if (source == null) {
					continue;
				}
				source.release();
				if (!client.isConnected()) {
					continue;
				}
				try {
					((zzax) client.論王脈()).難經本義(callback, new ServiceBinderParcel(source));
					int tagSeed = decodeTable[12] - 1;
					if (Log.isLoggable(decodeString(tagSeed, tagSeed << 2, 40), 2)) {
						tagSeed = decodeTable[12] - 1;
						Log.d(decodeString(tagSeed, tagSeed << 2, 40), decodeString(decodeTable[41], decodeTable[8], decodeTable[8] | 53) + entry.getKey() + decodeString(decodeKey + 4, (decodeKey + 4) | 64, decodeTable[8]) + source);
					}
				} catch (RemoteException ex) {
					int tagSeed = decodeTable[12] - 1;
					Log.w(decodeString(tagSeed, tagSeed << 2, 40), decodeString(decodeTable[62], decodeTable[62] | 90, 53) + entry.getKey() + decodeString(decodeKey + 4, (decodeKey + 4) | 64, decodeTable[8]) + source);
				}
			}
			this.listeners.clear();
		}
	}

	/**
	 * A key that is already stored is not sent again; the callback gets a Controller2 built from
	 * 4001 instead.
	 */
	public void addListener(WearableClient client, ApiRequests.Callback<Controller2> notifyCallback, T key, ListenerSource<T> listenerSource)
	{
		synchronized (this.listeners) {
			if (this.listeners.get(key) == null) {
				this.listeners.put(key, listenerSource);
				try {
					((zzax) client.論王脈()).難經本義(new WeakRemoveCallback<T>(this.listeners, key, notifyCallback), new ListenerRequest(listenerSource));
					return;
				} catch (RemoteException remoteException) {
					// Removing the entry again keeps the map in step with the service before the
					// exception passes on unchecked.
					this.listeners.remove(key);
					throw sneakyThrow(remoteException);
				}
			}
			notifyCallback.setResult(new Controller2(4001));
		}
	}

	// Rethrows a checked exception without declaring it on the caller
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E
	{
		// The RuntimeException return type only lets callers write throw sneakyThrow(...); it
		// never returns normally.
		throw (E) thrown;
	}

	/**
	 * Holds only weak references to the map and key, so a pending reply does not keep them alive;
	 * if either has been collected, the removal is skipped but the result is still delivered.
	 */
	static class WeakRemoveCallback<T> extends TransferCallbacks.OnceCallback<Controller2>
	{
		private WeakReference<Map<T, ListenerSource<T>>> mapRef;
		private WeakReference<T> keyRef;

		WeakRemoveCallback(Map<T, ListenerSource<T>> listenerMap, T key, ApiRequests.Callback<Controller2> notifyCallback)
		{
			super(notifyCallback);
			this.mapRef = new WeakReference<Map<T, ListenerSource<T>>>(listenerMap);
			this.keyRef = new WeakReference<T>(key);
		}

		@Override
		public void 難經本義(Controller2 result)
		{
			Map listenerMap = (Map) this.mapRef.get();
			Object key = this.keyRef.get();
			// Only a failed status undoes the registration, releasing the removed source under the
			// registry's lock.
			if (!result.getDelegate().isSuccess() && listenerMap != null && key != null) {
				synchronized (listenerMap) {
					ListenerSource listener = (ListenerSource) listenerMap.remove(key);
					if (listener != null) {
						listener.release();
					}
				}
			}
			deliver(result);
		}
	}
}
