package app.core;

import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.Utils;

public class ProtectionSettings
    implements SettingsHolder
{

    private final boolean isEnabled;

    /**
     * Read once at construction. Boolean.valueOf is true only for "true" in any case, and null
     * gives false.
     */
    public ProtectionSettings(TextResolver textresolver)
    {
        int i = 1 + encodedTable[5];
        isEnabled = Boolean.valueOf(textresolver.getString(decodeString(i, i, i).intern()));
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int i, int j, int k)
    {
        // Length is k*2 + 11. The first char is 105 - 2i, and each later char subtracts the next
        // table byte plus 4, reading from index 4 - 2j. For example, k = 0 and j = 0 read
        // table[4..13], the last index. The result is not interned here.
        byte table[] = encodedTable;
        int length = k * 2 + 11;
        int index = 0;
        int value = 105 - i * 2;
        int position = 3 - j * 2;
        byte abyte0[] = new byte[length];
        int last = length - 1;
        if(table == null)
            value = value + -position - 4;
        do
        {
            position++;
            abyte0[index] = (byte)value;
            if(index == last)
                return new String(abyte0, 0);
            index++;
            value = value + -table[position] - 4;
        } while(true);
    }

    @Override
    public void setSettings(ScanSettings2 scansettings2)
    {
        // Writers serialise on SettingsStore2.class; getSettings reads without the lock.
        synchronized(SettingsStore2.class)
        {
            SettingsStore2 settingsstore2 = SettingsRegistry.getSeptenarySettings();
            // timeout is stored as lastSyncTime and lastRun as lastUploadTime. getSettings
            // reverses the same mapping, so the two must change together.
            settingsstore2.setLastSyncTime(scansettings2.getTimeout());
            settingsstore2.setLastUploadTime(scansettings2.getLastRun());
            settingsstore2.saveAll();
        }
    }

    @Override
    public ScanSettings2 getSettings()
    {
        SettingsStore2 settingsstore2 = SettingsRegistry.getSeptenarySettings();
        ScanSettings2 scansettings2 = new ScanSettings2();
        scansettings2.setTimeout(settingsstore2.getLastSyncTime());
        scansettings2.setLastRun(settingsstore2.getLastUploadTime());
        scansettings2.setVisible(isEnabled);
        PurchaseSettings purchasesettings = SettingsRegistry.getSenarySettings();
        scansettings2.setOptions(new ScanOptions(purchasesettings.isPremium(), purchasesettings.isTrialUsed(), purchasesettings.isRated(), purchasesettings.getTrialEndTime()));
        boolean flag;
        // Dirty is true only when the issue count is zero.
        if(AppContext.getNetworkMonitor().getIssueCount() == 0)
            flag = true;
        else
            flag = false;
        scansettings2.setDirty(flag);
        boolean flag1;
        if(SettingsRegistry.getScanSettings().getCount() > 0)
            flag1 = true;
        else
            flag1 = false;
        scansettings2.setScheduled(flag1);
        scansettings2.setReady(settingsstore2.isCellularAllowed());
        AntivirusDatabasesStatus antivirusdatabasesstatus = Utils.getDatabasesStatus();
        boolean flag2;
        // Active only for Old or VeryOld databases.
        if(antivirusdatabasesstatus == AntivirusDatabasesStatus.Old || antivirusdatabasesstatus == AntivirusDatabasesStatus.VeryOld)
            flag2 = true;
        else
            flag2 = false;
        scansettings2.setActive(flag2);
        return scansettings2;
    }

    private static final byte[] encodedTable = {
        41, -25, 48, 45, -11, -1, 59, -59, -13, 9,
        -5, -14, 3, -3
    };
    private static int keyBase = 55;
}
