/*
 * Shows an overlay panel while an app removal is held back, lets the user cancel the hold, and
 * tells registered listeners when protection state changes. The overlay is used only before
 * Marshmallow: on Marshmallow and later, isBlockDisabled always reports true and show and hide
 * skip the window work. windowManager doubles as the marker that the overlay is up.
 * showUnblockDialog builds and adds the view only while it is null, and hideUnblockDialog removes
 * the view and clears all three window fields. Listeners are held weakly and notified on hide and
 * when an uninstall finishes.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.antivirus.ThreatInfo;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUninstallBlocker implements AppUninstallingHandler, ListenerRegistry2 {
    private static final byte[] ENCODED = {28, 24, -5, 61, -8, 27, -7, 9, 2, -18, 13, 8, -5, 9, -8,
            22, -12, 16, 0, 13, 4, -12, 12, -6, 16, -79, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, -11, 8, -7,
            14, 11};
    private static int seed = 181;
    private final Context context;
    /**
     * Weak references keep registration from holding listeners alive. Access is guarded by
     * synchronizing on the list itself.
     */
    private final List<WeakReference<ProtectionStateListener>> listeners = new ArrayList<>();
    private WindowManager.LayoutParams layoutParams;
    /**
     * Package-private so UnblockCancelClickListener can set it; it is reset to false each time the
     * overlay is asked to show.
     */
    boolean unblockCancelled;
    private View unblockView;
    private WindowManager windowManager;

    public AppUninstallBlocker(Context context) {
        this.context = context;
    }

    @Override
    public void showUnblockDialog() {
        if (!VersionChecks.isMarshmallowOrLater()) {
            this.unblockCancelled = false;
            // Skips all setup while the overlay is already up, so repeated calls add the view only
            // once.
            if (this.windowManager == null) {
                this.windowManager = (WindowManager) this.context.getSystemService(decode(ENCODED[27],
                        ENCODED[18], -ENCODED[2]).intern());
                this.unblockView = ((LayoutInflater) this.context.getSystemService(decode(ENCODED[18],
                        ENCODED[7], ENCODED[18]).intern())).inflate(R.layout.uninstall_app_info, null);
                // Full width, content height, TYPE_SYSTEM_ALERT (2003), flags NOT_FOCUSABLE,
                // NOT_TOUCH_MODAL and WATCH_OUTSIDE_TOUCH (262184) and TRANSLUCENT format (-3).
                // Gravity 48 is Gravity.TOP, which pins the panel to the top of the screen.
                this.layoutParams = new WindowManager.LayoutParams(-1, -2, 2003, 262184, -3);
                this.layoutParams.gravity = 48;
                this.unblockView.findViewById(R.id.cancelUninstall).setOnClickListener(new UnblockCancelClickListener(this));
                // The conversion truncates, so 15500 ms becomes 15 s. The same count picks the
                // plural form and fills its placeholder.
                int timeoutSec = (int) TimeUnit.MILLISECONDS.toSeconds(KMSApplication.getAntivirus().getUninstallAppProtectionTime());
                String timeText = KMSApplication.stringResources.getQuantityString(R.plurals.str_app_monitor_remove_dialog_time,
                        timeoutSec, Integer.valueOf(timeoutSec));
                ((TextView) this.unblockView.findViewById(R.id.info)).setText(this.context.getString(R.string.str_app_monitor_remove_dialog_text, timeText));
                this.windowManager.addView(this.unblockView, this.layoutParams);
            }
        }
    }

    @Override
    public void hideUnblockDialog() {
        if (!VersionChecks.isMarshmallowOrLater() && this.windowManager != null) {
            // Clearing the fields lets the next show rebuild the view from scratch.
            this.windowManager.removeView(this.unblockView);
            this.windowManager = null;
            this.unblockView = null;
            this.layoutParams = null;
        }
        // Runs on every call, even when no overlay was shown.
        notifyListeners();
    }

    @Override
    public boolean isBlockDisabled() {
        return VersionChecks.isMarshmallowOrLater() || this.unblockCancelled;
    }

    @Override
    public void onUninstallFinished(ThreatInfo threatInfo, boolean uninstalled) {
        notifyListeners();
    }

    @Override
    public void addListener(ProtectionStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(decode(ENCODED[18],
                    ENCODED[17], ENCODED[8]).intern());
        }
        // Removing first keeps each listener registered at most once.
        removeListener(listener);
        synchronized (this.listeners) {
            this.listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeListener(ProtectionStateListener listener) {
        synchronized (this.listeners) {
            Iterator<WeakReference<ProtectionStateListener>> iter = this.listeners.iterator();
            while (iter.hasNext()) {
                // Compares by identity. With a null argument this matches entries whose referent
                // was collected.
                if (iter.next().get() == listener) {
                    iter.remove();
                }
            }
        }
    }

    private void notifyListeners() {
        // Passing null drops the references whose listeners were collected.
        removeListener(null);
        List<WeakReference<ProtectionStateListener>> listeners;
        synchronized (this.listeners) {
            // Callbacks run on a snapshot outside the lock, so a listener may add or remove
            // listeners during the callback without a ConcurrentModificationException.
            listeners = new ArrayList<>(this.listeners);
        }
        for (WeakReference<ProtectionStateListener> ref : listeners) {
            ProtectionStateListener listener = ref.get();
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    // Decodes an obfuscated string stored in ENCODED.
    private static String decode(int valueArg, int lengthArg, int indexArg) {
        // Produces lengthArg + 6 chars, so lengthArg 2 yields 8. Each char after the first adds
        // data[index] minus 3 to the running value, with index starting at indexArg * 7 + 4.
        int value = valueArg * 11 + 108;
        int index = indexArg * 7 + 4;
        int pos = 0;
        byte[] data = ENCODED;
        int length = lengthArg + 6;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = last + value - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 3;
        }
    }
}
