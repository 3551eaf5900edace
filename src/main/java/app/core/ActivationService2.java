package app.core;


import java.lang.ref.WeakReference;

/**
 * Singleton. It fetches activation codes, starts an AnalysisTask for each code, then wakes one
 * thread waiting on waitLock.
 */
public class ActivationService2 implements ActivationCodesCallback {
	private static final ActivationService2 INSTANCE = new ActivationService2();
	private final Object waitLock = new Object();
	private volatile Worker worker;
	private final Object workerLock = new Object();

	private ActivationService2() {}

	public static ActivationService2 getInstance() {
		return INSTANCE;
	}

	public void requestActivationCodes() {
		PurchaseSettings settings = SettingsRegistry.getSenarySettings();
		// Stored entries are cleared before the request, so entries from an earlier run do not
		// survive it.
		settings.clearEntries();
		settings.saveAll();
		ActivationService3 activationService = UcpStatusManager.getInstance().getMobileClient();
		activationService.setActivationCodesCallback(this);
		activationService.requestAvailableActivationCodes();
	}

	@Override
	public void onActivationCodes(String[] codes) {
		PurchaseSettings settings = SettingsRegistry.getSenarySettings();
		try {
			// A null or empty array clears all entries instead of starting tasks.
			if ((codes != null) && (codes.length > 0)) {
				settings.ensureKeys(codes);
				settings.saveAll();
				for (int i = 0; i < codes.length; i++) {
					new AnalysisTask(codes[i]).start();
				}
			} else {
				settings.clearEntries();
				settings.saveAll();
			}
		} finally {
			// The notify sits in finally, so it runs even if a task start throws. A worker waiting
			// with timeout -1 depends on it. notify wakes only one waiter.
			synchronized (this.waitLock) {
				this.waitLock.notify();
			}
			UcpStatusManager.getInstance().getMobileClient().setActivationCodesCallback((ActivationCodesCallback) null);
		}
	}

	public void startWorker(Callback callback, long timeout) {
		synchronized (this.workerLock) {
			// At most one worker exists at a time. Later callers only replace its listener.
			if (this.worker == null) {
				this.worker = new Worker(callback, timeout);
				new Thread(this.worker).start();
			} else {
				updateListener(callback);
			}
		}
	}

	public void submit(Callback callback) {
		if (!isWorkerRunning()) {
			requestActivationCodes();
		}
		startWorker(callback, -1L);
	}

	// A timeout of -1 waits without limit
	public void waitFor(long timeout) {
		synchronized (this.waitLock) {
			try {
				if (timeout == -1L)
					this.waitLock.wait();
				else
					this.waitLock.wait(timeout);
			} catch (InterruptedException e) {
				// After an interruption the method returns as if woken, so the worker still calls
				// onFinished.
				e.printStackTrace();
			}
		}
	}

	public void updateListener(Callback callback) {
		synchronized (this.workerLock) {
			if (this.worker != null)
				this.worker.setListener(callback);
		}
	}

	public boolean isWorkerRunning() {
		return this.worker != null;
	}

	private void clearWorker() {
		synchronized (this.workerLock) {
			this.worker = null;
		}
	}

	public class Worker implements Runnable {
		/**
		 * The worker does not keep the listener alive. If the listener is collected, onFinished is
		 * skipped.
		 */
		private WeakReference<Callback> listenerRef;
		private final Object lock = new Object();
		private final long timeoutMs;

		public Worker(Callback listener, long timeoutMs) {
			this.listenerRef = new WeakReference<>(listener);
			this.timeoutMs = timeoutMs;
		}

		@Override
		public void run() {
			try {
				waitFor(this.timeoutMs);
				Callback cb;
				synchronized (this.lock) {
					cb = this.listenerRef.get();
				}
				if (cb != null)
					cb.onFinished();
			} finally {
				// The worker slot is cleared in finally, so the next startWorker can create a new
				// worker.
				clearWorker();
			}
		}

		public void setListener(Callback callback) {
			synchronized (this.lock) {
				this.listenerRef = new WeakReference<>(callback);
			}
		}
	}

	public static abstract interface Callback {
		public abstract void onFinished();
	}
}
