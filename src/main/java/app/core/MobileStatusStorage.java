/*
 * Keeps AtMobileStatuses in a file through Java serialisation and answers two status questions.
 * shouldRunCheck needs an enabled data source, a non-blank septenary host and the anti-theft
 * permissions. isProtectionActive takes its answer from either the license checker or the data
 * source. loadStatuses and saveStatuses share the file path from getStatusesFile.
 */
package app.core;

import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MobileStatusStorage {
    public static boolean shouldRunCheck() {
        boolean hasServer;
        if (!StringUtils.isBlank(SettingsRegistry.getSeptenarySettings().getHost())) {
            hasServer = true;
        } else {
            hasServer = false;
        }
        // All three conditions must hold, and the && operators check them left to right, stopping
        // at the first false.
        return AppContext.getDataSource().isEnabled() && hasServer && PermissionUtils.hasPermissions(KMSApplication.getInstance(), PermissionUtils.atPermissions);
    }

    public static AtMobileStatuses loadStatuses() {
        AtMobileStatuses statuses = null;
        File file = getStatusesFile();
        try {
            FileInputStream fileStream = new FileInputStream(file);
            ObjectInputStream stream = new ObjectInputStream(fileStream);
            statuses = (AtMobileStatuses) stream.readObject();
            stream.close();
            fileStream.close();
        } catch (IOException e) {
        } catch (ClassNotFoundException e2) {
        }
        // A missing or unreadable file, or a stream naming a class not on the classpath, gives a
        // new empty AtMobileStatuses instead of null. An object of another type throws
        // ClassCastException out of the method.
        if (statuses == null) {
            return new AtMobileStatuses();
        }
        return statuses;
    }

    public static void saveStatuses(AtMobileStatuses status) {
        File file = getStatusesFile();
        try {
            FileOutputStream fileStream = new FileOutputStream(file);
            ObjectOutputStream stream = new ObjectOutputStream(fileStream);
            stream.writeObject(status);
            stream.close();
            fileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isProtectionActive() {
        boolean z;
        // The license check decides only while the device is connected to the portal (the
        // undenary lock flag). Otherwise the data source's active flag decides.
        if (SettingsRegistry.getUndenarySettings().isLocked()) {
            z = AppContext.getLicenseChecker().isLicensed();
        } else {
            z = AppContext.getDataSource().isActiveStatus();
        }
        return z;
    }

    private static File getStatusesFile() {
        // Mode 0 (Context.MODE_PRIVATE) keeps the directory private to the app. The file name
        // comes from decodeString.
        return new File(KMSApplication.appContext.getDir("", 0), decodeString(0, -1, 0).intern());
    }

    // Decodes an obfuscated string constant from encodedPath
    private static String decodeString(int offset, int tag, int length) {
        // Builds length*4+15 bytes. The first byte is 97-offset*2, and each next byte is the
        // previous value plus the next entry of encodedPath minus 7, reading upward from index
        // tag+5. With high byte 0, each char falls in 0..255.
        int k = 97 - offset * 2;
        int index = 0;
        int position = tag + 4;
        int size = length * 4 + 15;
        byte[] source = encodedPath;
        byte[] b = new byte[size];
        int stackLimit = size - 1;
        if (source == null) {
            k = k + stackLimit - 7;
        }
        while (true) {
            b[index] = (byte) k;
            if (index == stackLimit) {
                return new String(b, 0);
            }
            position++;
            index++;
            k = k + source[position] - 7;
        }
    }

    /**
     * Read only by decodeString.
     */
    private static final byte[] encodedPath;
    static {
        encodedPath = new byte[]{50, 9, 100, -86, 26, -14, 27, 8, -12, 26, 8, 5, -7, 21, -62, 61, 4, 26};
    }

    private static int key = 254;
}
