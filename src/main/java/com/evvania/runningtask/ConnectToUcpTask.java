/*
 * Signs the device out of its current portal account when needed, then creates or signs into the
 * account given to the constructor, waiting up to a minute at each stage for listener callbacks.
 * close drives the sequence: fetch the connect client, unregister, fetch the client again,
 * connect. It then posts message 2 with either the failure code or the license result. stateLock
 * guards the cancel flag and the pending unregister callback, so reset can wake the unregister
 * wait. resultLock carries results from the callbacks through setResult to waitForConnection and
 * close.
 */
package com.evvania.runningtask;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.c2dm.GcmRegistrationIntentService;
import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.AntiTheftController;
import app.core.ActivationService2;
import app.core.ChangeListener;
import app.core.ConnectionClient;
import app.core.ConnectionStatusListener;
import app.core.MessageDispatcher;
import app.core.SettingsRegistry;
import app.core.SettingsStore;
import app.core.UcpSettingsStore;
import app.core.StatusCallback;
import app.core.TaskNotifier;
import app.core.UcpStatusManager;
import app.core.UcpStatusStorage;

public class ConnectToUcpTask
	extends MessageDispatcher
	implements StatusCallback, ConnectionStatusListener {
	private ConnectionClient accountManager;
	private boolean cancelled;

	private final Object stateLock = new Object();

	private final Object resultLock = new Object();
	private volatile boolean resultReceived = false;
	private volatile int resultCode;
	/**
	 * -1 means no license result has arrived. onLicenseExpiry sets 0 or 1, and the error and
	 * progress callbacks reset it to -1.
	 */
	private volatile int resultSubcode = -1;
	private volatile Date resultDate;

	private final boolean createAccount;
	private String accountName;
	private String accountPassword;
	private boolean optInFlag;

	ChangeListener pendingCallback;

	public static Object getStateLock(ConnectToUcpTask task) {
		return task.stateLock;
	}

	/**
	 * Chooses the sign-in path in connectAccount. The three-argument constructor chooses account
	 * creation instead.
	 */
	public ConnectToUcpTask(String accountName, String accountPassword) {
		this.createAccount = false;
		this.accountName = accountName;
		this.accountPassword = accountPassword;
	}

	public ConnectToUcpTask(String accountName, String password, boolean optIn) {
		this.createAccount = true;
		this.accountName = accountName;
		this.accountPassword = password;
		this.optInFlag = optIn;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int close() {
		KMSApplication application = KMSApplication.getInstance();
		Exception exception = null;
		// The client is fetched again after unregistering, so connectAccount uses whatever client
		// the status manager holds at that point, and cancellation is checked once more.
		try {
			initAccountManager(application);
			unregisterAccount();
			initAccountManager(application);
			connectAccount();
		} catch (UcpUnregisterException e) {
			exception = e;
		} catch (OperationCancelledException e) {
			exception = e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int resultCode;
		int resultSubcode;
		Date resultDate;
		synchronized (this.resultLock) {
			resultCode = this.resultCode;
			resultSubcode = this.resultSubcode;
			resultDate = this.resultDate;
		}
		// The failure branch sends -1, the last result code and the exception, which may be null.
		// The success branch sends 0, the subcode (1 when a license exists) and the expiry date,
		// then refreshes the license.
		if (exception != null || resultSubcode == -1) {
			sendMessageWithObject(2, -1, resultCode, exception);
			return -1;
		} else {
			sendMessageWithObject(2, 0, resultSubcode, resultDate);
			application.getLicenseController().refreshLicense();
			UcpStatusManager.getInstance().getLicenseClient().publishLicenseInfo();
			return 0;
		}
	}

	private void initAccountManager(KMSApplication application)
	throws OperationCancelledException {
		synchronized (stateLock) {
			checkNotCancelled();
			accountManager = UcpStatusManager.getInstance().getConnectClient();
		}
	}

	static class UcpUnregisterException extends Exception {
		private static final long serialVersionUID = 1L;

		public UcpUnregisterException(String message) {
			super(message);
		}
	}

	class OperationCancelledException extends Exception {
		private static final long serialVersionUID = 1L;

		public OperationCancelledException(String message) {
			super(message);
		}
	}

	public void connectAccount()
	throws ConnectToUcpTask.OperationCancelledException, InterruptedException {
		// The listeners are attached before the request starts so that no early callback is lost.
		// The finally block detaches them even when the wait throws.
		accountManager.addConnectionListener(this);
		accountManager.addStatusCallback(this);
		try {
			if (createAccount) {
				createAccountFlow();
			} else {
				registerAccountFlow();
			}
			AntiTheftController lostDevice = KMSApplication.getAntiTheftController();
			if (resultCode == 0) {
				if (lostDevice != null && lostDevice.isStarted()) {
					// Anti-theft leaves its own server and takes its commands from the portal now.
					lostDevice.restart(UcpStatusManager.getInstance().getCommandClient());
				}
				UcpStatusStorage.cancelReadyNotification();
			}
		} finally {
			accountManager.removeConnectionListener(this);
			accountManager.removeStatusCallback(this);
		}
	}

	private void unregisterAccount()
	throws OperationCancelledException, UcpUnregisterException, InterruptedException {
		if (UcpConnectionStatus.Unregistered == accountManager.getConnectionStatus()) {
			// We are already unregistered. Nothing to do.
			return;
		}

		// pendingCallback is set under stateLock so that reset knows a waiter exists and must be
		// notified.
		TaskNotifier unregistrationTaskCallback = new TaskNotifier(this);
		try {
			synchronized (stateLock) {
				checkNotCancelled();
				pendingCallback = unregistrationTaskCallback;
			}
			UcpStatusManager.getInstance().setAccount(unregistrationTaskCallback);

			synchronized (stateLock) {
				if (UcpConnectionStatus.Unregistered != accountManager.getConnectionStatus()) {	// State could be changed while entering synchronized block.
					// The wait ends on notify, on timeout or spuriously. In every case the status
					// check below decides whether unregistering succeeded.
					stateLock.wait(60 * 1000L);
				}
			}
			if (SettingsRegistry.getUndenarySettings().getConnectionStatus() != UcpConnectionStatus.Unregistered) {
				throw new UcpUnregisterException(decodeText(encodedStrings[22], encodedStrings[22], encodedStrings[22]).intern());
			}
		} finally {
			synchronized (stateLock) {
				pendingCallback = null;
			}
		}
	}

	private void createAccountFlow()
	throws OperationCancelledException, InterruptedException {
		accountManager.createNewAccount(accountName, accountPassword, optInFlag);
		waitForConnection();
	}

	private void registerAccountFlow()
	throws OperationCancelledException, InterruptedException {
		accountManager.registerAccount(accountName, accountPassword);
		waitForConnection();
	}

	private void waitForConnection()
	throws OperationCancelledException, InterruptedException {
		// The wait is skipped when a result has already been stored. Otherwise it loops, returning
		// once the status reads Connected, and a notify from setResult only recomputes the
		// remaining time. For example, a wake after 25000 ms leaves 35000 ms, and the exception is
		// thrown once the total passes 60000 ms.
		long timeoutMs = 60 * 1000;
		long startTime = System.currentTimeMillis();
		long endTime = 0;
		synchronized (resultLock) {
			waiting:
			if (!resultReceived) {
				do {
					resultLock.wait(timeoutMs);
					if (accountManager.getConnectionStatus() == UcpConnectionStatus.Connected) {
						break waiting;
					}
					endTime = System.currentTimeMillis();
					timeoutMs -= (endTime - startTime);
					startTime = endTime;
				} while (timeoutMs > 0);
				throw new OperationCancelledException(decodeText(encodedStrings[52], encodedStrings[53], encodedStrings[53] | 0xe).intern());
			}
		}
		finishConnection();
	}

	/**
	 * A subcode of 1 comes from onLicenseExpiry when a license exists. Activation codes are then
	 * requested, and the task waits up to a minute for them.
	 */
	private void finishConnection() {
		if (resultSubcode == 1) {
			ActivationService2 activationService = ActivationService2.getInstance();
			activationService.requestActivationCodes();
			activationService.waitFor(60 * 1000L);
		}
	}

	@Override
	public void reset() {
		// Sets the flag that checkNotCancelled tests; it does not interrupt waitForConnection.
		// notify is sent only while unregisterAccount is waiting.
		synchronized (stateLock) {
			cancelled = true;
			if (pendingCallback != null) {
				stateLock.notify();
			}
		}
	}

	@Override
	public boolean isCancelled() {
		return true;
	}

	@Override
	public void onConnectionStatusChanged(UcpConnectionStatus connectionStatus) {
		if (connectionStatus == UcpConnectionStatus.Connected) {
			accountManager.requestAccountStatusUpdate();
			sendMessage(-1, 0, 0);
		}
	}

	/**
	 * Stores the account name and license name, locks the internal settings under the class
	 * monitor, and registers for push messages. It then records subcode 1 when a license exists
	 * and 0 otherwise, waking waitForConnection.
	 */
	@Override
	public void onLicenseExpiry(boolean isLicenseExist, Date licenseExpiry) {
		SettingsStore commonSettings = SettingsRegistry.getQuaternarySettings();
		commonSettings.setPath(accountName);
		commonSettings.setTitle(KMSApplication.getInstance().getLicenseController().getItem().getState().getDetails().getName());
		commonSettings.saveAll();

		final UcpSettingsStore internalSetting = SettingsRegistry.getUndenarySettings();
		synchronized (UcpSettingsStore.class) {
			internalSetting.setLocked(true);
			internalSetting.setAutoStart(false);
			internalSetting.saveAll();
		}
		GcmRegistrationIntentService.register();

		synchronized (resultLock) {
			setResult(0, isLicenseExist ? 1 : 0, licenseExpiry);
		}
		KMSApplication.alarmScheduler.schedule(19);
		GA.難經本義(false, createAccount);
	}

	@Override
	public void onErrorCode(int connectionErrorCode) {
		synchronized (resultLock) {
			setResult(connectionErrorCode, -1, null);
		}
	}

	@Override
	public void onProgress(int result) {
		synchronized (resultLock) {
			setResult(result, -1, null);
		}
	}

	/**
	 * Callers must hold resultLock, since notify outside its monitor throws
	 * IllegalMonitorStateException. resultReceived is never cleared.
	 */
	private void setResult(int resultCode, int resultSubcode, Date licenseExpiry) {
		this.resultReceived = true;
		this.resultCode = resultCode;
		this.resultSubcode = resultSubcode;
		this.resultDate = licenseExpiry;
		this.resultLock.notify();
	}

	/**
	 * Callers hold stateLock, so the flag is read under the same monitor that reset writes it
	 * under.
	 */
	private void checkNotCancelled() throws OperationCancelledException {
		if (cancelled) {
			throw new OperationCancelledException(decodeText(decodeKey + 2, encodedStrings[22], encodedStrings[22] + 4).intern());
		}
	}


    private static final byte[] encodedStrings = new byte[] {34, -127, 35, -34, -8, 10, -25, 88, -85, 10, -5, 7, 68, -88, 21, -19, 82, -70, -20, 20, -3, -1, 0, -2, 0, -31, -14, 10, -3, -8, -1, 6, 0, -31, -14, -1, -2, -6, 83, -86, 6, -5, 12, -3, -3, -11, -2, 14, -14, 81, -71, -13, 2, 1, 76, -54, 17, -14, 33, };
    private static int decodeKey = 7;

    // Rebuilds a string from the encoded byte table.
    private static String decodeText(int lengthOffset, int valueOffset, int indexOffset) {
        // With all offsets zero, this yields 27 chars read from index 33 on. Each later char is
        // the previous value minus the entry, minus 1.
        int index = 33 - (indexOffset * 2);
        int value = 67 + valueOffset;
        int length = 27 - (lengthOffset * 2);
        byte[] encoded = encodedStrings;
        int position = 0;
        byte[] decoded = new byte[length];
        if (encoded == null) {
            value = value + (-index) - 1;
            index++;
        }
        while (true) {
            decoded[position++] = (byte) value;
            if (position == length) {
                return new String(decoded, 0);
            }
            value = value + (-encoded[index]) - 1;
            index++;
        }
    }
}
