package app.core;

import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for components that start once. start checks permissions, then runs doWork. stop calls
 * onStop only after a start.
 */
public abstract class BaseSettingsImpl implements BaseSettings {

    private static final byte[] keyBytes = {118, 57, 64, -102, -26, 26, -10, 5, 22, 8};

    private static int seed = 94;

    private final AtomicBoolean started = new AtomicBoolean();
    private final KisaComponent component;

    private final String tag = getClass().getSimpleName();

    // Decodes a string from keyBytes.
    private static String decrypt(int i, int i2, int i3) {
        byte[] bytes = keyBytes;
        int k = 4 - (i2 * 2);
        int c = 83 - (i3 * 4);
        int length = 7 + (i * 4);
        int i4 = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            k++;
            c = last + (-c) + 7;
        }
        while (true) {
            out[i4] = (byte) c;
            if (i4 == last) {
                return new String(out, 0);
            }
            i4++;
            byte b = bytes[k];
            k++;
            c = c + (-b) + 7;
        }
    }

    protected abstract void doWork();


    public BaseSettingsImpl(KisaComponent startComponent) {
        this.component = startComponent;
    }

    @Override
    public void onStateChanged(boolean cameras2PermissionGranted) {
    }

    @Override
    public void start() {
        // Repeated or concurrent start calls run doWork only once until stop resets the flag.
        if (this.started.compareAndSet(false, true)) {
            KMSLog.debug(this.tag, decrypt(0, 0, 0).intern());
            String[] names = getNames();
            // A null name list skips the permission check, and doWork still runs.
            if (names != null) {
                PermissionUtils.checkPermissionsOrReport(this.component, names);
            }
            doWork();
        }
    }

    @Override
    public void stop() {
        if (this.started.get()) {
            onStop();
            // The flag is cleared after onStop, so isEnabled still reports true during onStop.
            this.started.set(false);
        }
    }

    public void onStop() {
    }

    public boolean isEnabled() {
        return this.started.get();
    }

    public boolean isComponentStarted() {
        return this.started.get();
    }

    @Override
    public String[] getNames() {
        return PermissionUtils.getPermissionsFor(this.component);
    }
}
