package app.core;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wipes the device: HardReset resets it to factory state through the device policy, SoftReset
 * deletes the owner's contacts, messages and call log. The reply goes out first, since nothing
 * can be sent after a reset.
 */
public class WipeCommand extends AbstractCommand {
    private static final AtomicBoolean running = new AtomicBoolean();
    private final AntiThiefCommandType type;

    public WipeCommand(AntiThiefCommandType type) {
        super(type);
        this.type = type;
    }

    @Override
    public boolean isReady() {
        // The wipe switch (AntiThiefSettings reads it through isBlockEnabled).
        return SettingsRegistry.getQuaternarySettings().isReadOnly();
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return running;
    }

    @Override
    protected void executeCommand() {
        Context context = KMSApplication.appContext;
        if (!DeviceAdminHelper.isDeviceAdminEnabled(context)) {
            reportResultCode(4);
        } else {
            reportResult();
            if (this.type == AntiThiefCommandType.HardReset) {
                ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).wipeData(0);
            } else {
                ContentResolver resolver = context.getContentResolver();
                resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
                resolver.delete(Utils.SMS_URI, null, null);
                resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
            }
        }
        running.set(false);
    }
}
