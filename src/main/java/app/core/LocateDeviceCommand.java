package app.core;

import android.content.Context;
import android.location.Location;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Command that answers a device location request through a WifiLocator. The running flag is
 * static, so every instance shares it.
 */
public class LocateDeviceCommand extends PermissionGatedCommand {

    private static final AtomicBoolean running = new AtomicBoolean();
    
    private final Context mContext;

    private static final byte[] encodedTable = {72, -22, -18, -96, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -18, -1, 1, -1, -13, 1, -11, 29, -11, 15, -16, 0, 15, -25, 20, -2, 13, 3, -18, 12, -5, 2, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -18, -1, 1, -1, -13, 1, -11, 26, -2, -4, 10, -25, 20, -2, 13, 3, -18, 12, -5, 2};

    public LocateDeviceCommand(Context context, AlarmStateListener alarmStateListener) {
        super(AntiThiefCommandType.GetDeviceLocation, alarmStateListener);
        mContext = context;
    }

    @Override
    public boolean isReady() {
        AntiThiefSettings dataSource = AppContext.getDataSource();
        return dataSource.isLocationEnabled();
    }

    @Override
    protected boolean isAllowed() {
        // Both permissions must be granted; either one missing blocks the command.
        return PermissionUtils.hasPermissions(KMSApplication.appContext, new String[]{
                decode(encodedTable[33], encodedTable[33], encodedTable[33]).intern(),
                decode(encodedTable[17], encodedTable[33], encodedTable[17]).intern()});
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return running;
    }

    /**
     * Both outcomes cancel pending work and clear the running flag even if reporting throws, so a
     * later request is not blocked.
     */
    class LocateDeviceListener implements LocationResultListener {
        @Override
        public void onLocation(Location location) {
            try {
                getState().execute(getResultProvider().createLocationResult(location));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelPending();
            getRunningFlag().set(false);
        }

        @Override
        public void onFailure(String s) {
            try {
                // Any failure is reported only as result code 8; the reason string s is not
                // forwarded.
                reportResultCode(8);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelPending();
            getRunningFlag().set(false);
        }
    }

    @Override
    public void performAction() {
        ActionStateCommand actionStateCommand = getState();

        // The target runs once per new action; later calls for the same action only start a
        // locator.
        if (actionStateCommand.isNewAction()) {
            actionStateCommand.markAsOld();
            getTarget().run();
        }

        // Each call creates a new WifiLocator, with its own scheduler thread and attempt callback.
        new WifiLocator(mContext, new LocateDeviceListener(), new FindStateFactory()).start();
    }

    private static int seed = 212;

    private static String decode(int i, int j, int k) {

        // This function decodes encodedTable

        int l = (41 - (k * 2));
        int i1 = ((i * 40) + 4);

        int k1 = 97 - (j * 3);

        byte abyte1[] = encodedTable;
        int l1 = 0;

        byte abyte0[] = new byte[l];
        int s = l - 1;

        if (abyte1 != null) {
        } else {
            k1 = (s + (-(i1++))) + 1;
        }

        for (; ; ) {

            abyte0[l1] = (byte) k1;

            if (l1 == s) {
                break;
            }

            l1++;
            k1 = ((k1 + (-abyte1[i1]) + 1));
            i1++;
        }

        return new String(abyte0, 0);
    }
}
