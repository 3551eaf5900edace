/*
 * Holds the app's current license source and reacts each time it changes. Activation requests run
 * as tasks in slot 1 of the shared task slots, and their callbacks report back through one result
 * Handler and wake a thread waiting on the wait lock. Binding a source through setLicenseAndNotify
 * stores it, rewrites purchase settings, switches licensed features off or back on, notifies
 * weakly held listeners and refreshes the expiry notification. A second path drives in-app billing
 * through an OpenIab helper: setup, inventory query, then purchase or consume, ending in
 * savePurchase and an activation task. The result handler and the listener collections each use
 * their own lock object.
 */
package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.apps.analytics.easytracking.GA.LicenseTransferActions;
import com.google.android.apps.analytics.easytracking.GA.LicenseType;
import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.norsavia.license.SdkLicenseViolationException;
import com.evvania.KisMainActivity;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.licensing.ActivationType;
import com.evvania.licensing.LicenseEventType;
import com.evvania.licensing.iapurchase.AppStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class LicenseController2 implements LicenseController {
  /**
   * Byte table read by decode; entries are picked by index to build the bundle keys, log text and
   * intent extras used below.
   */
  private static final byte[] encodedStrings = {
          45, 102, 97, -107, -33, -12, 6, -16, 14, -14, 29, -32, 3, -5, -12, -8, 11, 31, -47, -2, -9, -1, 0, 0, -3, 4, -16, 65, -61, 4, -16, 7, -11, 4, 33, -56, 38, -37, -2, 2, -14, 2, -6, 28,
          -36, 16, -22, 12, 58, -4, 6, -3, -54, -20, -10, 28, -32, 3, -5, -12, -8, 11, 12, -22, -9, 0, 8, -22, 8, -9, -2, 38, -54, 18, -5, -14, -7, 8, -9, -2, -16, -3,
          0, -6, 16, -17, 5, -17, -3, 15, -9, -1, -15, -1, 60, -64, 7, -21, 0, 8, -16, -4, 5, -17, 72, -64, -12, -2, 66, -60, -17, 9, 56, -72,
          11, -18, -3, 8, -8, 4, -15, 0, 12, -16, 6, -10, 0, 2, -1, -22, -16, -3, 0, -6, 16, -15, 3, -23, -5, -9
  };
  /**
   * Only read, shifted right by two, as the length argument to decode for the integer bundle key.
   */
  private static int decodeSeed = 138;
  /**
   * Static, so it outlives any one controller; connectWithPolicy sets it to InappPurchase and
   * reportActivation clears it on first read, so each activation is reported at most once.
   */
  private static ActivationType currentActivation;
  private final Object listenersLock = new Object();
  private final Object handlerLock = new Object();
  private final Object waitLock = new Object();
  Context context;
  /**
   * Only one caller handler is held at a time: attachHandler keeps an existing one, and it is set
   * back to null once a request's final result is posted.
   */
  Handler resultHandler;
  /**
   * Last state seen by onEvent or onStateReceived; onEvent always stores a non-enabled state here.
   */
  LicenseState lastState;
  /**
   * Current source, null until initialize binds one; most methods dereference it unchecked, so
   * initialize must run before them.
   */
  private LicenseSource license;
  private TaskSlots taskSlots;
  /**
   * Listeners registered under an id through checkState; weak references let listeners be
   * collected, and cleared entries are pruned while notifying.
   */
  private SparseArray<WeakReference<LicenseListener>> listenersById = new SparseArray<>(22);
  /**
   * Listeners without an id, added by addItem and removed by removeItem.
   */
  private List<WeakReference<LicenseListener>> listeners = new ArrayList<>();
  /**
   * Set when a connect call starts; onStateReceived later stores 1 for a key activation and 2 for
   * credentials as the version code.
   */
  private boolean activatedByKey = false;
  private ProgressListener progressListener;
  /**
   * Volatile so the code written in startActivation is seen by whichever thread later runs
   * requestActivation, sendActivation or onStateReceived.
   */
  private volatile String activationCode;
  private final Object licenseLock = new Object();

  // Entry points for the activation and billing callbacks.
  static void access$3000(LicenseController2 controller, String secret) {
    controller.sendActivation(secret);
  }

  static void access$3100(LicenseController2 controller, HelperHolder helperHolder, ResultCallback3 billingHandler, IabResult iabResult) {
    controller.onSetupFinished(helperHolder, billingHandler, iabResult);
  }

  static void access$3200(LicenseController2 controller, OpenIabHelper openIabHelper, int code) {
    controller.finishWithCode(openIabHelper, code);
  }

  /**
   * Must be called first, as it supplies the progress listener, context and task slots the other
   * methods use. LicenseManager works out the current source, and it is bound with changed set to
   * false, so applyUpdateMode does not force update mode 3 and no remote license check or publish
   * is started.
   */
  public void initialize(ProgressListener progressListener, Context context, TaskSlots taskSlots, boolean initialRun) {
    this.progressListener = progressListener;
    this.context = context;
    this.taskSlots = taskSlots;
    LicenseManager licenseManager = new LicenseManager();
    licenseManager.updateLicense(this.context, this, initialRun);
    setLicenseAndNotify(licenseManager.getCurrentSource(), false);
  }

  public void prepare() {
  }

  @Override
  public void connectWithCredentials(String code, String secret, Handler handler) {
    this.activatedByKey = false;
    startActivation(code, secret, handler);
  }

  @Override
  public void connectWithKey(String key, Handler handler) {
    this.activatedByKey = true;
    startActivation(key, null, handler);
  }

  /**
   * Stores the code for the later activation steps and queues the purchase task in slot 1, the
   * slot isActive checks; for a key activation the token is null.
   */
  private void startActivation(String key, String token, Handler handler) {
    this.activationCode = key;
    this.taskSlots.startTask(1, new DelegateHandler(new PurchaseTask(this, handler, token)), 1, null);
  }

  @Override
  public void connectWithRequest(LicenseBase licenseBase, Handler handler) {
    // Registering the controller as callback routes the request's events to onEvent and
    // onStateReceived. The handler is attached only when none is held, so a request started while
    // another is pending keeps the first caller's handler.
    DelegateHandler delegateHandler = new DelegateHandler(licenseBase);
    licenseBase.setCallback(this);
    synchronized (this.handlerLock) {
      if (this.resultHandler == null && handler != null) {
        this.resultHandler = handler;
      }
    }
    this.taskSlots.startTask(1, delegateHandler, 1, null);
  }

  /**
   * Status 6 is neither posted nor allowed to clear the handler, so the caller still receives a
   * later event for the same request.
   */
  private static boolean shouldPostResult(int status) {
    return status != 6;
  }

  @Override
  public void onEvent(int eventType, int value, String message) {
    if (shouldPostResult(value)) {
      postMessage(eventType, value, message);
      synchronized (this.handlerLock) {
        this.resultHandler = null;
      }
    }
    // The state is replaced even for status 6, and the waiting thread is woken in every case.
    this.lastState = new LicenseState(false, value, message, null, false);
    wakeWaiters();
  }

  final void requestActivation() {
    // Uses the code stored by the last startActivation; the response is handled against the
    // license current at this moment.
    new ActivationRequestTask(this.activationCode, this, new LicenseResponseHandler(this.license)).start();
  }

  private void sendActivation(String str) {
    new ActivationTask(this, this, this.activationCode, str).start();
  }

  @Override
  public void onStateReceived(int eventType, LicenseState licenseState) {
    this.lastState = licenseState;
    synchronized (this.licenseLock) {
      if (licenseState.isEnabled()) {
        if (this.license != null) {
          reportActivation(licenseState.getSource(), this.license);
        }
        if (licenseState.isTrial())
          refreshLicense();
        PurchaseSettings purchaseSettings = SettingsRegistry.getSenarySettings();
        if (this.activationCode != null) {
          purchaseSettings.setChecksum(this.activationCode);
        }
        purchaseSettings.setVersionCode(this.activatedByKey ? 1 : 2);
        purchaseSettings.saveAll();
        bindSource(licenseState.getSource());
      }
    }
    postMessage(eventType, licenseState.getStatus(), licenseState.getMessage());
    synchronized (this.handlerLock) {
      this.resultHandler = null;
    }
    wakeWaiters();
  }

  @Override
  public LicenseSnapshot getItem() {
    return this.license;
  }

  @Override
  public void onResult(int what) {
    postMessage(what, 0, null);
  }

  /**
   * Holding handlerLock keeps the handler from being cleared between the null check and the send;
   * with no handler the message is dropped. The value is always put in the bundle, the text only
   * when it is not blank.
   */
  private void postMessage(int what, int value, String text) {
    synchronized (this.handlerLock) {
      if (this.resultHandler != null) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt(decode(encodedStrings[89], encodedStrings[25], decodeSeed >>> 2), value);
        if (!StatusLabels.isBlank(text)) {
          bundle.putString(decode(encodedStrings[89], encodedStrings[10], -encodedStrings[11]), text);
        }
        message.setData(bundle);
        this.resultHandler.sendMessage(message);
      }
    }
  }

  @Override
  public void onStatusChanged(int action) {
    postMessage(action, 0, null);
  }

  @Override
  public void onWarning(int what) {
    postMessage(what, 0, null);
    wakeWaiters();
  }

  @Override
  public void refreshLicense() {
    if (this.license != null) {
      this.license.refreshValues();
    }
  }

  @Override
  public boolean checkState(LicenseListener licenseListener, int listenerId) {
    synchronized (this.listenersLock) {
      if (this.listenersById.get(listenerId) == null) {
        WeakReference weakReference = new WeakReference(licenseListener);
        this.listenersById.put(listenerId, weakReference);
        licenseListener.onStateChanged(this.license.getState());
        return true;
      }
    }
    return false;
  }

  @Override
  public void onLicenseEvent(int listenerId) {
    synchronized (this.listenersLock) {
      this.listenersById.remove(listenerId);
    }
  }

  @Override
  public void bindSource(LicenseSource licenseSource) {
    setLicenseAndNotify(licenseSource, true);
  }

  /**
   * Reports four values of the outgoing license to onProgress before the switch, when one exists,
   * and the same four of the incoming license to onFailure after it. In between, features are
   * applied and listeners are notified only if any are registered. It ends with refresh, which
   * updates the expiry notification for the new license.
   */
  public void setLicenseAndNotify(LicenseSource licenseSource, boolean changed) {
    if (this.license != null) {
      this.progressListener.onProgress(this.license.getFirstValue());
      this.progressListener.onProgress(this.license.getSecondValue());
      this.progressListener.onProgress(this.license.getWeight());
      this.progressListener.onProgress(this.license.getPolarity());
    }
    applyLicense(licenseSource);
    applyFeatures(changed);
    AppContext.getNetworkMonitor().resetState();
    synchronized (this.listenersLock) {
      if (this.listenersById.size() != 0 || this.listeners.size() != 0) {
        notifyListeners(this.license.getState(), true);
      }
    }
    this.progressListener.onFailure(this.license.getFirstValue());
    this.progressListener.onFailure(this.license.getSecondValue());
    this.progressListener.onFailure(this.license.getWeight());
    this.progressListener.onFailure(this.license.getPolarity());
    refresh();
  }

  /**
   * A null source keeps the current license unless the stored limit is 2 and a ticket is loaded,
   * in which case the ticket is wrapped as the license. The events then published are:
   * LicenseExpiring followed by InformationValid for a valid state with a non-zero code,
   * InformationExpired for a revoked license, otherwise InformationValid alone.
   */
  private void applyLicense(LicenseSource source) {
    synchronized (this.licenseLock) {
      if (source != null) {
        storeLicense(source);
      } else if (SettingsRegistry.getSenarySettings().getLimit() == 2) {
        TextBundle ticket = new TicketCache().getLoadedTicket();
        if (ticket != null) {
          storeLicense(new Activation2LicenseInfo(ticket));
        }
      }
      if (this.license.getState().isValid() && this.license.getState().getCode() != 0) {
        AppContext.getEventBus().publish(LicenseEventType.LicenseExpiring.newEvent());
        AppContext.getEventBus().publish(LicenseEventType.InformationValid.newEvent());
      } else if (this.license.isRevoked()) {
        AppContext.getEventBus().publish(LicenseEventType.InformationExpired.newEvent());
      } else {
        AppContext.getEventBus().publish(LicenseEventType.InformationValid.newEvent());
      }
      PurchaseSettings senarySettings2 = SettingsRegistry.getSenarySettings();
      LicenseState2.LicenseDetails details = this.license.getState().getDetails();
      String key = details.getKey();
      // A blank key is stored as an empty string.
      if (StatusLabels.isBlank(key)) {
        key = "";
      }
      // An expired license saves its key and name, clears every purchase flag, tells listeners
      // about the expired state, then swaps in a TrialLicenseInfo before the expiry hook runs.
      if (this.license.getState().isExpired()) {
        senarySettings2.setSessionToken(key);
        senarySettings2.setRefreshToken(details.getName());
        senarySettings2.setLimit(0);
        senarySettings2.setPremium(false);
        senarySettings2.setTrialUsed(false);
        senarySettings2.setRated(false);
        senarySettings2.setTrialEndTime(0L);
        notifyListeners(this.license.getState(), true);
        storeLicense(new TrialLicenseInfo());
        Utils.onLicenseExpired(KMSApplication.appContext);
      } else if (this.license.isOffline()) {
        int limit = senarySettings2.getLimit();
        senarySettings2.setLimit(0);
        senarySettings2.setEnabled(limit == 4);
        senarySettings2.setSessionToken(key);
        senarySettings2.setRefreshToken("");
        int licenseType = this.license.getFlags();
        senarySettings2.setPremium(licenseType == 1);
        senarySettings2.setTrialUsed(licenseType == 3);
        senarySettings2.setRated(licenseType == 7 || licenseType == 6);
        senarySettings2.setTrialEndTime(this.license.getState().getLastCheck());
        storeLicense(new TrialLicenseInfo());
      } else if (this.license.getFlags() != 8) {
        senarySettings2.setPremium(false);
        senarySettings2.setTrialUsed(false);
        senarySettings2.setRated(false);
        senarySettings2.setTrialEndTime(0L);
      }
      // Read again because the two branches above may have replaced the license with a
      // TrialLicenseInfo.
      int licenseType2 = this.license.getFlags();
      if (licenseType2 != 8) {
        senarySettings2.setEnabled(false);
        senarySettings2.markSynced();
        if (licenseType2 == 3) {
          senarySettings2.markAcknowledged();
        }
      }
      senarySettings2.saveAll();
    }
  }

  public void teardown() {
    this.license.getState().refresh();
  }

  @Override
  public UcpLicenseInfoItem[] getLicenseItems() {
    return this.license != null ? this.license.getItems() : null;
  }

  /**
   * Id-keyed listeners are called only when notifyKeyed is true, while listeners in the list are
   * always called; in both collections cleared references are removed.
   */
  private void notifyListeners(LicenseState2 licenseState2, boolean notifyKeyed) {
    for (int i = 0; i < this.listenersById.size(); i++) {
      int keyAt = this.listenersById.keyAt(i);
      WeakReference<LicenseListener> weakReference = this.listenersById.get(keyAt);
      if (weakReference != null) {
        LicenseListener listener = weakReference.get();
        if (listener != null) {
          if (notifyKeyed) {
            listener.onStateChanged(licenseState2);
          }
        } else {
          this.listenersById.remove(keyAt);
        }
      }
    }
    Iterator<WeakReference<LicenseListener>> it = this.listeners.iterator();
    while (it.hasNext()) {
      WeakReference<LicenseListener> next = it.next();
      if (next.get() != null) {
        next.get().onStateChanged(licenseState2);
      } else {
        it.remove();
      }
    }
  }

  /**
   * Feature 7 controls the monitor mode. When it is missing and monitoring is on, the mode is
   * switched off, extended monitoring is stopped, and the old mode id is saved with the active
   * flag set. When the feature is back and the flag is set, the saved mode is restored and the
   * flag cleared. Example: Extended with feature 7 lost gives Disabled and saved Extended; feature
   * 7 regained gives Extended again. A license violation from the antivirus is logged, not
   * rethrown.
   */
  private void applyMonitorMode(FlagSettings flagSettings) {
    boolean hasFeature = this.license.hasFeature(7);
    MonitorMode byId = MonitorMode.getById(flagSettings.getCount());
    MonitorMode monitorMode = AppContext.getEventHandler().getMode();
    if (hasFeature) {
      if (flagSettings.getActive()) {
        flagSettings.setActive(false);
        AppContext.getEventHandler().setMode(byId);
        if (byId == MonitorMode.Extended && KMSApplication.getAntivirus().isInitialized()) {
          try {
            KMSApplication.getAntivirus().setMonitorState(true);
          } catch (SdkLicenseViolationException e) {
            String tag = decode(encodedStrings[39], encodedStrings[22], -encodedStrings[37]);
            byte seed = encodedStrings[22];
            Log.e(tag, decode(seed, seed | 0x43, encodedStrings[22]));
            e.printStackTrace();
          }
        }
      }
    } else if (monitorMode != MonitorMode.Disabled) {
      AppContext.getEventHandler().setMode(MonitorMode.Disabled);
      if (monitorMode == MonitorMode.Extended && KMSApplication.getAntivirus().isInitialized()) {
        try {
          KMSApplication.getAntivirus().setMonitorState(false);
        } catch (SdkLicenseViolationException e2) {
          String tag = decode(encodedStrings[39], encodedStrings[22], -encodedStrings[37]);
          byte seed = encodedStrings[22];
          Log.e(tag, decode(seed, seed | 0x43, encodedStrings[22]));
          e2.printStackTrace();
        }
      }
      flagSettings.setActive(true);
      flagSettings.setCount(monitorMode.getId());
    }
  }

  /**
   * Feature 6 controls antispam, with the visible flag marking a saved level. On loss, a non-zero
   * mode is saved as the level and set to 0; contacts are unblocked first when bit 1 of the level
   * saved earlier is set. On restore the saved level is applied, and a non-zero level also resets
   * antispam.
   */
  private void applyAntispamMode(FlagSettings flagSettings) {
    AntispamSettings antispamSettings = AppContext.getViewModelFactory();
    boolean hasFeature = this.license.hasFeature(6);
    int level = flagSettings.getLevel();
    int mode = antispamSettings.getMode();
    if (hasFeature) {
      if (flagSettings.getVisible()) {
        flagSettings.setVisible(false);
        antispamSettings.setMode(level);
        if (level != 0) {
          antispamSettings.reset();
        }
      }
    } else if (mode != 0) {
      if ((level & 1) != 0) {
        ContactsBlocker.unblockAll();
      }
      flagSettings.setVisible(true);
      flagSettings.setLevel(mode);
      antispamSettings.setMode(0);
    }
  }

  /**
   * Feature 36 controls anti-phishing, with the locked flag marking that it was switched off here.
   * On restore the saved mode is applied only when the current mode is still Disabled, so a mode
   * chosen by hand meanwhile is kept.
   */
  private void applyAntiPhishingMode(FlagSettings flagSettings) {
    boolean hasFeature = this.license.hasFeature(36);
    AntiPhishingSettings antiPhishingSettings = AppContext.getErrorReporter();
    AntiPhishingMode mode = antiPhishingSettings.getMode();
    AntiPhishingMode byId = AntiPhishingMode.getById(flagSettings.getMode());
    if (hasFeature) {
      if (flagSettings.getLocked()) {
        flagSettings.setLocked(false);
        if (mode == AntiPhishingMode.Disabled) {
          antiPhishingSettings.setModeAsync(byId);
        }
      }
    } else if (mode != AntiPhishingMode.Disabled) {
      antiPhishingSettings.setModeAsync(AntiPhishingMode.Disabled);
      flagSettings.setLocked(true);
    }
  }

  /**
   * i has three states: -1 leaves the dirty flag alone, 0 stores false and 1 stores true. Example:
   * feature 36 lost while active sets ready, stores dirty true, deactivates and stops the
   * component when registered. When the feature returns, dirty and ready both set clear ready,
   * store dirty from the current active state, enable the component and sync it when registered.
   */
  private void applySmsMode(FlagSettings flagSettings) {
    ProtectionStats secondarySettings = SettingsRegistry.getSecondarySettings();
    boolean isActive = secondarySettings.isActive();
    boolean booleanValue = flagSettings.getDirty();
    boolean hasFeature = this.license.hasFeature(36);
    int i = -1;
    if (hasFeature) {
      if (booleanValue && flagSettings.getReady()) {
        flagSettings.setReady(false);
        if (isActive) {
          i = 1;
        } else {
          i = 0;
        }
        SmsComponent smsComponent = AppContext.getConfigAccess();
        smsComponent.setEnabled(true);
        if (UcpStatusManager.getInstance().isRegistered()) {
          smsComponent.syncState();
        }
      }
    } else if (isActive) {
      flagSettings.setReady(true);
      i = 1;
      secondarySettings.setActive(false);
      secondarySettings.saveAll();
      SmsComponent smsComponent2 = AppContext.getConfigAccess();
      if (UcpStatusManager.getInstance().isRegistered()) {
        smsComponent2.stop();
      }
    }
    if (i != -1) {
      flagSettings.setDirty(Boolean.valueOf(i != 0));
    }
  }

  /**
   * Every apply method reads and changes the same denary settings object, which is saved once,
   * after the flag pairs. A failing flag pair, such as a cast of a non-Boolean value, is caught so
   * both stores are still saved.
   */
  private void applyFeatures(boolean changed) {
    FlagSettings denarySettings = SettingsRegistry.getDenarySettings();
    SettingsStore quaternarySettings = SettingsRegistry.getQuaternarySettings();
    applyMonitorMode(denarySettings);
    applyAntispamMode(denarySettings);
    applyAntiPhishingMode(denarySettings);
    applySmsMode(denarySettings);
    applyUpdateMode(denarySettings, changed);
    try {
      syncFlagPair(this.license.hasFeature(23), quaternarySettings, denarySettings, 2, 4);
      syncFlagPair(this.license.hasFeature(40), quaternarySettings, denarySettings, 8, 8);
      syncFlagPair(this.license.hasFeature(3), quaternarySettings, denarySettings, 9, 9);
      syncFlagPair(this.license.hasFeature(3), quaternarySettings, denarySettings, 10, 11);
      syncFlagPair(this.license.hasFeature(30), quaternarySettings, denarySettings, 12, 7);
      syncFlagPair(this.license.hasFeature(40), quaternarySettings, denarySettings, 11, 10);
    } catch (Exception e) {
      e.printStackTrace();
    }
    denarySettings.saveAll();
    quaternarySettings.saveAll();
    // When the license changed, the remote check is preferred: anti-theft on its own server (the
    // checked flag) with the device registered there. The UCP publish and sync run only when that
    // check is unavailable.
    if (changed) {
      if (SettingsRegistry.getQuaternarySettings().isChecked() && KMSApplication.getAntiTheftController() != null
              && KMSApplication.getAntiTheftController().getCommandManager().isRegistered()) {
        new LicenseCheckThread(this).start();
      } else if (SettingsRegistry.getUndenarySettings().isLocked()
              && UcpStatusManager.getInstance().isRegistered()) {
        UcpStatusManager.getInstance().getLicenseClient().publishLicenseInfo();
        KMSApplication.alarmScheduler.schedule(21);
      }
    }
  }

  /**
   * Update mode lives under config key 3. With a type 8 license any mode other than 2 is saved as
   * the index, mode 2 is forced and the blocked flag set. With any other type a blocked mode is
   * restored from the index; otherwise a license change sets mode 3. Example: mode 1 under type 8
   * becomes 2 with index 1, and a later other type restores 1.
   */
  private void applyUpdateMode(FlagSettings flagSettings, boolean changed) {
    ConfigEntries configEntries = SettingsRegistry.getPrimarySettings();
    int intValue = (Integer) configEntries.getValue(3);
    int i = intValue;
    if (this.license.getFlags() != 8) {
      if (flagSettings.isBlocked()) {
        i = flagSettings.getIndex();
        flagSettings.setBlocked(false);
      } else if (changed) {
        i = 3;
      }
    } else if (intValue != 2) {
      i = 2;
      flagSettings.setBlocked(true);
      flagSettings.setIndex(intValue);
    }
    configEntries.setValue(3, Integer.valueOf(i));
    configEntries.saveAll();
    UcpStatusManager.getInstance().updateFeatureStatus();
  }

  // Switches a setting off when its feature is missing and back on once the feature returns.
  private static void syncFlagPair(boolean enabled, SettingsRegistry.BaseSettings baseSettings,
          SettingsRegistry.BaseSettings baseSettings2, int objectId, int objectId2) {
    if (enabled) {
      // Restores only when the setting is off and the marker shows this method turned it off.
      // Example: feature present, setting false, marker true gives marker false and setting true.
      if (((Boolean) baseSettings.getValue(objectId)).booleanValue() != enabled && ((Boolean) baseSettings2.getValue(objectId2)).booleanValue()) {
        baseSettings2.setValue(objectId2, false);
        baseSettings.setValue(objectId, true);
      }
    } else if (((Boolean) baseSettings.getValue(objectId)).booleanValue() != enabled) {
      baseSettings2.setValue(objectId2, true);
      baseSettings.setValue(objectId, false);
    }
  }

  @Override
  public void refresh() {
    // A count of 14 or less, zero and negatives included, publishes LicenseExpiring; onFailure(10)
    // is only for a positive count other than Integer.MAX_VALUE. Notification 7 is always
    // cancelled first and shown again only when there is text and the license is valid with a
    // non-zero code, sync is enabled, or the license is offline. Example: 5 days on a valid
    // license gives a five-days-left warning.
    LicenseState2 snapshot = this.license.getState();
    this.progressListener.onProgress(10);
    int remainingDays = this.license.getCount();
    if (remainingDays <= 14) {
      AppContext.getEventBus().publish(LicenseEventType.LicenseExpiring.newEvent());
    }
    if (remainingDays > 0 && remainingDays != Integer.MAX_VALUE) {
      this.progressListener.onFailure(10);
    }
    NotificationHelper.cancelNotification(7);
    SettingsStore2 uncertainSettings = SettingsRegistry.getSeptenarySettings();
    String str = getExpiryText(this.context, remainingDays);
    boolean validLicense = snapshot.isValid() && snapshot.getCode() != 0;
    if (StatusLabels.isBlank(str) || (!validLicense && !uncertainSettings.isSyncEnabled() && !this.license.isOffline())) {
      return;
    }
    Intent intent = KisMainActivity.createIntent();
    // Intent.FLAG_ACTIVITY_CLEAR_TOP.
    intent.setFlags(67108864);
    intent.putExtra(decode(encodedStrings[8], -encodedStrings[137], -encodedStrings[53]), 16);
    long currentTimeMillis = System.currentTimeMillis();
    // The time-stamped category makes each intent differ under Intent.filterEquals, so every
    // notification gets its own PendingIntent, created with FLAG_UPDATE_CURRENT.
    intent.addCategory(decode(encodedStrings[8], encodedStrings[86], -encodedStrings[37]) + String.valueOf(currentTimeMillis));
    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 134217728);
    NotificationFactory.NotificationSpec builder = new NotificationFactory.NotificationSpec(this.context);
    builder.setIcon(com.evvania.hero.R.drawable.ico_warning_25).setTicker(str).setWhen(0L).setTitle(this.context.getString(com.evvania.hero.R.string.app_name)).setText(str).setIntent(pendingIntent).setAutoCancel(true);
    NotificationHelper.showNotification(7, builder);
    // Turning sync off after showing means a later refresh shows the warning only for a valid
    // license or an offline one.
    synchronized (SettingsStore2.class) {
      uncertainSettings.setSyncEnabled(false);
      uncertainSettings.saveAll();
    }
  }

  /**
   * Returns the expired text for 0 or less, a plural days-left text for 1 to 14, and an empty
   * string otherwise, which refresh treats as nothing to show. Example: 15 gives "".
   */
  private String getExpiryText(Context context, int remainingDays) {
    String str = "";
    if (remainingDays <= 0) {
      str = context.getString(com.evvania.hero.R.string.str_main_screen_license_expired_text);
    } else if (remainingDays <= 14) {
      str = KMSApplication.resourceProvider.getQuantityString(com.evvania.hero.R.plurals.str_license_days_left_info, remainingDays,
              Integer.valueOf(remainingDays));
    }
    return str;
  }

  @Override
  public void connect(Handler handler) {
    // Only a stored limit of 2 starts a request; any other limit does nothing.
    switch (SettingsRegistry.getSenarySettings().getLimit()) {
      case 2:
        connectWithRequest(new ActivationTask3(null, this), handler);
        break;
      default:
        break;
    }
  }

  /**
   * notify wakes at most one waiting thread and may only be called while holding waitLock's
   * monitor.
   */
  private void wakeWaiters() {
    synchronized (this.waitLock) {
      this.waitLock.notify();
    }
  }

  @Override
  public void activateKey(String str, Handler handler) {
    connectWithRequest(new TextUploadTask(this, this, str), handler);
  }

  /**
   * Same as postMessage but never carries text.
   */
  private void postStatus(int what, int value) {
    synchronized (this.handlerLock) {
      if (this.resultHandler != null) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt(decode(encodedStrings[89], encodedStrings[25], decodeSeed >>> 2), value);
        message.setData(bundle);
        this.resultHandler.sendMessage(message);
      }
    }
  }

  @Override
  public void connectWithToken(ResultCallback3 billingHandler, String storeKey) {
    Activity activity = billingHandler.getActivity();
    if (activity != null && (activity instanceof HelperHolder)) {
      attachHandler(billingHandler);
      postStatus(7, 0);
      OpenIabHelper helper = StoreBillingUtils.createHelper(activity, storeKey);
      HelperHolder holderActivity = (HelperHolder) activity;
      holderActivity.setHelper(helper);
      helper.startSetup(new SetupFinishedListener(this, holderActivity, billingHandler));
    }
  }

  /**
   * Posts status 9 with 0 for success or 2 for failure; a failed helper is disposed and removed
   * from the holder. The handler is cleared in both cases, ending this step.
   */
  private synchronized void onSetupFinished(HelperHolder helperHolder, ResultCallback3 billingHandler, IabResult iabResult) {
    OpenIabHelper helper = helperHolder.getHelper();
    postStatus(9, iabResult.isSuccess() ? 0 : 2);
    if (iabResult.isFailure()) {
      helper.dispose();
      helperHolder.setHelper(null);
    }
    clearHandler();
  }

  @Override
  public synchronized void connectWithPolicy(ResultCallback3 billingHandler, Context context) {
    attachHandler(billingHandler);
    setCurrentActivation(ActivationType.InappPurchase);
    postStatus(12, 0);
    HelperHolder holder = (HelperHolder) billingHandler.getActivity();
    if (holder != null) {
      OpenIabHelper helper = holder.getHelper();
      List<String> skus = new ArrayList<>();
      PurchaseSettings purchaseSettings = SettingsRegistry.getSenarySettings();
      skus.add(purchaseSettings.getToken());
      skus.add(purchaseSettings.getEmail());
      helper.queryInventoryAsync(true, skus, new InventoryListener(helper, billingHandler));
    } else {
      clearHandler();
    }
  }

  /**
   * Limit 4 marks a store purchase, and applyLicense later reads it to set the enabled flag. The
   * notified flag is true when the current license type is 3 or 8. The activation task starts
   * after the settings are saved.
   */
  public void savePurchase(Purchase purchase) {
    PurchaseSettings purchaseSettings = SettingsRegistry.getSenarySettings();
    purchaseSettings.setLimit(4);
    AppStore storeFromPurchase = StoreBillingUtils.getStoreFromPurchase(purchase);
    purchaseSettings.setRetryDelay(System.currentTimeMillis());
    purchaseSettings.saveStoreInfo(storeFromPurchase, purchase.getOriginalJson(), purchase.getSignature());
    synchronized (this.licenseLock) {
      int licenseType = this.license.getFlags();
      purchaseSettings.setNotified(licenseType == 3 || licenseType == 8);
      purchaseSettings.saveAll();
    }
    new ActivationTask2(this).execute(new Void[0]);
  }

  /**
   * First handler wins: a held handler is kept until clearHandler or a final result clears it.
   */
  private void attachHandler(Handler handler) {
    synchronized (this.handlerLock) {
      if (this.resultHandler == null && handler != null) {
        this.resultHandler = handler;
      }
    }
  }

  private void clearHandler() {
    synchronized (this.handlerLock) {
      this.resultHandler = null;
    }
  }

  @Override
  public void addItem(LicenseListener licenseListener) {
    // The list takes duplicates. removeItem removes every entry equal to the listener, plus any
    // cleared entry.
    WeakReference weakReference = new WeakReference(licenseListener);
    synchronized (this.listenersLock) {
      this.listeners.add(weakReference);
    }
  }

  /**
   * Compares with equals, so every entry equal to the listener goes.
   */
  @Override
  public void removeItem(LicenseListener licenseListener) {
    synchronized (this.listenersLock) {
      Iterator<WeakReference<LicenseListener>> it = this.listeners.iterator();
      while (it.hasNext()) {
        WeakReference<LicenseListener> next = it.next();
        if (next.get() != null) {
          if (next.get().equals(licenseListener)) {
            it.remove();
          }
        } else {
          it.remove();
        }
      }
    }
  }

  @Override
  public boolean isActive() {
    return this.taskSlots.isBusy(1);
  }

  /**
   * Replaces the license and passes its analytics type to the tracker; applyLicense calls it while
   * holding licenseLock.
   */
  private void storeLicense(LicenseSource source) {
    license = source;
    com.google.android.apps.analytics.easytracking.GA.僅輸入原文(com.google.android.apps.analytics.easytracking.GA.LicenseType.convertLicenseTypeToGA(source.getFlags()));
  }

  private void reportActivation(LicenseSource source, LicenseSource source2) {
    // The activation type is cleared before the null and Paid checks, so a skipped report still
    // uses it up. onStateReceived passes the new source first and the old license second; only a
    // new Paid source is reported, and with the type of the second argument.
    ActivationType activationType = getCurrentActivation();
    if (activationType == null) {
      return;
    }
    setCurrentActivation(null);
    if (source == null || source2 == null) {
      return;
    }
    if (com.google.android.apps.analytics.easytracking.GA.LicenseType.convertLicenseTypeToGA(source.getFlags()) != com.google.android.apps.analytics.easytracking.GA.LicenseType.Paid) {
      return;
    }
    reportLicenseType(this.context, activationType, source2.getFlags());
  }

  /**
   * Missing SKU, SKU details, store or price info skips the revenue report silently.
   */
  private static void reportPurchasePrice(Context context, Inventory inventory, Purchase purchase) {
    String sku = purchase.getSku();
    if (sku != null) {
      SkuDetails skuDetails = inventory.getSkuDetails(sku);
      if (skuDetails != null) {
        AppStore store = StoreBillingUtils.getStoreFromPurchase(purchase);
        if (store != null) {
          PriceInfo priceInfo = store.getPriceInfo(skuDetails, purchase);
          if (priceInfo != null) {
            TrialTracker.trackRevenue(context, sku, priceInfo.amount, priceInfo.currency);
          }
        }
      }
    }
  }

  /**
   * Free, Paid and Trial each log one tracker event and one transfer action; other types return
   * early.
   */
  private static void reportLicenseType(Context context, ActivationType activationType, int i) {
    LicenseTransferActions licenseTransferActions;
    LicenseType licenseTypeConvertLicenseTypeToGA = LicenseType.convertLicenseTypeToGA(i);
    if (!isKnownType(licenseTypeConvertLicenseTypeToGA)) {
      return;
    }
    switch (licenseTypeConvertLicenseTypeToGA) {
      case Free:
        LicenseTransferActions licenseTransferActions2 = com.google.android.apps.analytics.easytracking.GA.LicenseTransferActions.Free;
        TrialTracker.trackSubscriptionEvent(context);
        licenseTransferActions = licenseTransferActions2;
        break;
      case Paid:
        LicenseTransferActions licenseTransferActions3 = com.google.android.apps.analytics.easytracking.GA.LicenseTransferActions.Paid;
        TrialTracker.trackPurchaseEvent(context);
        licenseTransferActions = licenseTransferActions3;
        break;
      case Trial:
        LicenseTransferActions licenseTransferActions4 = com.google.android.apps.analytics.easytracking.GA.LicenseTransferActions.Trial;
        TrialTracker.trackInstallEvent(context);
        licenseTransferActions = licenseTransferActions4;
        break;
      default:
        licenseTransferActions = null;
        break;
    }
    if (licenseTransferActions != null) {
      com.google.android.apps.analytics.easytracking.GA.難經本義(licenseTransferActions, activationType);
    }
  }

  private static boolean isKnownType(LicenseType licenseType) {
    switch (licenseType) {
      case Free:
      case Paid:
      case Trial:
        return true;
      default:
        return false;
    }
  }

  public static void setCurrentActivation(ActivationType activationType) {
    currentActivation = activationType;
  }

  public static ActivationType getCurrentActivation() {
    return currentActivation;
  }

  /**
   * Status 13 with 0 is posted and the handler cleared before saving. A restored purchase skips
   * the price report, so its revenue is not counted again. The helper is disposed at the end.
   */
  private void finishPurchase(OpenIabHelper openIabHelper, Inventory inventory, Purchase purchase, boolean restored) {
    postStatus(13, 0);
    clearHandler();
    if (StoreBillingUtils.isPurchased(purchase)) {
      if (!restored) {
        reportPurchasePrice(this.context, inventory, purchase);
      }
      savePurchase(purchase);
    }
    openIabHelper.dispose();
  }

  /**
   * Callers pass 3 for a failed purchase, 4 for a failed inventory query and 5 for an account not
   * in a paid state.
   */
  private void finishWithCode(OpenIabHelper openIabHelper, int code) {
    postStatus(13, code);
    clearHandler();
    openIabHelper.dispose();
  }

  // Decodes an entry of the encoded string table.
  private static String decode(int first, int offset, int lengthKey) {
    byte[] table = encodedStrings;
    // The output length comes from lengthKey and the start position from offset. The first output
    // byte comes from first, and each later byte subtracts the next table entry and 3 from the one
    // before; the result is interned, so equal keys share one instance.
    int length = 77 - lengthKey * 2;
    int position = 137 - offset * 2;
    int value = first * 2 + 71;
    int count = 0;
    byte[] out = new byte[length];
    if (table == null) {
      value = position + -length - 3;
    }
    while (true) {
      position++;
      out[count] = (byte) value;
      if (++count == length) {
        return new String(out, 0).intern();
      }
      value = value + -table[position] - 3;
    }
  }

  /**
   * Handles the inventory query started by connectWithPolicy and then runs purchase, consume or
   * restore, reporting through the controller's result handler.
   */
  class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
    final LicenseController2 owner = LicenseController2.this;
    StoreBillingUtils.ConfiguredOpenIabHelper billingHelper;
    private ResultCallback3 request;

    public InventoryListener(OpenIabHelper openIabHelper, ResultCallback3 billingHandler) {
      // The cast requires the helper to come from StoreBillingUtils as a ConfiguredOpenIabHelper.
      this.billingHelper = (StoreBillingUtils.ConfiguredOpenIabHelper) openIabHelper;
      this.request = billingHandler;
    }

    @Override
    public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
      if (iabResult.isSuccess()) {
        PurchaseSettings senarySettings = SettingsRegistry.getSenarySettings();
        handleInventory(inventory, senarySettings.getToken(), senarySettings.getEmail());
      } else {
        LicenseController2.this.finishWithCode(billingHelper, 4);
      }
    }

    /**
     * str is the primary SKU and str2 the second one. With billing enabled the flow continues only
     * for license type 8 or 3 or a grace license. Otherwise this is a restore check: a purchased
     * second SKU is preferred, then the primary.
     */
    private void handleInventory(Inventory inventory, String str, String str2) {
      Purchase premiumPrem = inventory.getPurchase(str);
      Purchase adfreePrem = inventory.getPurchase(str2);

      if (request.getBillingEnabled()) {
        if (isPaidState()) {
          handleOwned(inventory, premiumPrem, adfreePrem, str, str2);
        } else {
          LicenseController2.this.finishWithCode(billingHelper, 5);
        }
      } else {
        Purchase purchase = StoreBillingUtils.isPurchased(adfreePrem) ? adfreePrem : premiumPrem;

        // The handler attached by connectWithPolicy is the ResultCallback3 request, so the cast is
        // expected to hold.
        ResultCallback3 handler = (ResultCallback3) LicenseController2.this.resultHandler;
        if (handler == null) {
          billingHelper.dispose();
        } else if (StoreBillingUtils.isPurchased(purchase)) {
          // A purchase older than a year does not count as a restore: with a report pending the
          // purchase flow runs, otherwise the helper is dropped.
          if (isOlderThanYear(purchase.getPurchaseTime())) {
            if (!handler.getReportPending()) {
              billingHelper.dispose();
              LicenseController2.this.clearHandler();
            } else {
              handler.setBillingEnabled(true);
              handleOwned(inventory, premiumPrem, adfreePrem, str, str2);
            }
          } else {
            // Sends 14 first when a report is pending, then saves the owned purchase as a restore.
            if (handler.getReportPending()) {
              handler.sendEmptyMessage(14);
            }
            LicenseController2.this.finishPurchase(billingHelper, inventory, purchase, true);
            billingHelper.dispose();
            LicenseController2.this.clearHandler();
          }
        } else if (handler.getReportPending()) {
          handler.setBillingEnabled(true);
          handleOwned(inventory, premiumPrem, adfreePrem, str, str2);
        } else {
          billingHelper.dispose();
          LicenseController2.this.clearHandler();
        }
      }
    }

    private boolean isPaidState() {
      int licenseType = LicenseController2.this.getItem().getFlags();
      return licenseType == 8 || licenseType == 3 || LicenseController2.this.getItem().isGrace();
    }

    private boolean isOlderThanYear(long purchaseTime) {
      // 31536000000 ms is 365 days times 86400000 ms per day.
      return System.currentTimeMillis() - purchaseTime > 31536000000L;
    }

    /**
     * An owned second SKU is consumed first and ConsumeListener continues from there. Otherwise
     * the primary SKU is bought when not owned, else the second; example: primary owned, second
     * not, launches str2.
     */
    private void handleOwned(Inventory inventory, Purchase purchase, Purchase purchase2, String str, String str2) {
      boolean isPri = StoreBillingUtils.isPurchased(purchase);
      if (StoreBillingUtils.isPurchased(purchase2)) {
        consume(billingHelper, inventory, purchase2.getToken(), purchase2);
      } else {
        launchPurchase(inventory, !isPri ? str : str2);
      }
    }

    final void launchPurchase(Inventory inventory, String str) {
      // Request code 0; the result goes to a PurchaseListener holding the same helper and
      // inventory.
      billingHelper.launchPurchaseFlow(request.getActivity(), str, 0, new PurchaseListener(billingHelper, inventory));
    }

    private void consume(OpenIabHelper openIabHelper, Inventory inventory, String token, Purchase purchase) {
      // ConsumeListener gets this listener, the inventory and the purchase to carry on after
      // consumption.
      openIabHelper.consumeAsync(purchase, new ConsumeListener(this, inventory, purchase));
    }
  }

  class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    private OpenIabHelper helper;
    private Inventory inventory;

    public PurchaseListener(OpenIabHelper openIabHelper, Inventory inventory) {
      this.helper = openIabHelper;
      this.inventory = inventory;
    }

    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
      // A new purchase is finished with restored false, so its price is reported; a failure ends
      // with code 3.
      if (iabResult.isSuccess()) {
        LicenseController2.this.finishPurchase(helper, inventory, purchase, false);
        LicenseController2.this.clearHandler();
        return;
      }
      LicenseController2.this.finishWithCode(helper, 3);
    }
  }
}
