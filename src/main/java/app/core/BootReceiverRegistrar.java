/*
 * Checks at runtime that the host app's manifest declares what the SDK needs: one service, one
 * activity, two requested permissions, and two receivers that each resolve for a fixed set of
 * intents. The static initializer builds these expected lists once, decoding action names,
 * permission names and a data Uri from lookupTable through decodeString. isManifestValid walks
 * every list against PackageManager data and logs each gap rather than stopping at the first one.
 * The small helpers answer single questions, such as whether a given service or receiver class
 * resolves or whether a permission is granted.
 */
package app.core;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.util.Log;

import com.norsavia.AppInstallationReceiver;
import com.norsavia.SdkService;
import com.norsavia.StartReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BootReceiverRegistrar {

    /**
     * Declared above the static block that decodes from it; static fields initialize in textual
     * order, so moving this array below that block would leave it null while the lists are built.
     */
    private static final byte[] lookupTable = new byte[]{48, 34, 9, -48, -14, 0, 61, -53, -23, 1, 13, -9, 59, -38, 11, 2, -5, -23, -39, 76, -86, 10, 1, 67, -35, -47, 8, -16, 1, 4, 3, 21, -22, -15, 3, 1, -1, -16, -3, 68, -76, 9, -1, 74, -70, -13, 8, -16, 81, -80, -3, -7, 82, -85, 1, 9, 0, -8, 1, -21, 87, -67, 63, -79, 10, -15, 8, 1, -21, 3, -5, -9, 87, -71, -9, 5, -10, 6, -11, -8, 56, 24, -9, 0, -80, 74, -15, 8, -16, 1, 4, 3, 52, -68, 9, -15, 3, 2, -12, -2, 8, -8, -1, 62, -43, 20, -12, 4, -28, 17, -5, 10, -10, -39, 76, -86, 10, 1, 67, -35, -47, 8, -16, 1, 4, 3, 21, -22, -15, 3, 1, -1, -16, -3, 68, -76, 9, -1, 74, -70, -13, 8, -16, 81, -80, -3, -7, 82, -85, 1, 9, 0, -8, 1, -21, 87, -67, 63, -79, 10, -15, 8, 1, -21, 3, -5, -9, 87, -87, 0, 12, -16, 68, -69, 9, -15, 3, 2, -12, -2, 8, -8, -1, 50, 24, -9, 0, -80, 74, 8, -23, 1, 13, -9, 13, -4, -10, 8, -8, 0, 41, 9, -2, -47, 8, -16, 1, 4, 3, 21, -22, -15, 3, 1, -1, -16, -3, 68, -76, 9, -1, 74, -70, -13, 8, -16, 81, -80, -3, -7, 82, -85, 1, 9, 0, -8, 1, -21, 87, -67, 63, -79, 10, -15, 8, 1, -21, 3, -5, -9, 87, -84, 11, 0, -4, -6, -15, 15, 41, 24, -7, -80, 81, -81, -5, 80, -75, -13, 75, -78, 81, -75, -7, -8, 13, -11, -8, 82, -72, -5, -5, -10, 13, -15, 54, 24, -9, 0, -80, 74, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -36, 13, -4, -10, 8, -8, 0, -28, 28, -5, -2, -3, -1, -14, 0, 61, -53, -23, 1, 13, -9, 59, -32, 9, -22, 5, 9, -7, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -36, 13, -4, -10, 8, -8, 0, -28, 11, 11, -13, 2, 9, -4, -4, -1, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -36, 13, -4, -10, 8, -8, 0, -28, 11, 11, -10, -4, -9, 15, -1, -15, 8, -16, 1, 4, 3, 52, -68, 9, -15, 3, 2, -12, -2, 8, -8, -1, 62, -29, -7, -8, 13, -15, 2, 7, -17};

    /**
     * The four lists and the map below are filled once in the static block and wrapped
     * unmodifiable, so isManifestValid reads the same fixed expectations on every call.
     */
    private static final List<Class<? extends Service>> requiredServices;
    private static final List<Class<? extends Activity>> requiredActivities;
    private static final List<String> requiredPermissions;
    private static final Map<Class<? extends BroadcastReceiver>, List<Intent>> receiverIntents;

    /**
     * Reports whether SdkService can be resolved in this package.
     */
    public static boolean isSdkServiceRegistered(Context context) {
        return isServiceRegistered(context, SdkService.class);
    }

    /**
     * The intent names the class explicitly, so it resolves only if this package declares that
     * service; an empty result list means it is not declared.
     */
    private static boolean isServiceRegistered(Context context, Class<? extends Service> serviceClass) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentServices(new Intent(context, serviceClass), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Each failed check adds one to exceptionCount, and the result is true only when the count
     * stays zero. Checks whose PackageManager array is null are skipped and count as passing.
     */
    public static boolean isManifestValid(Context context) {
        ServiceInfo[] services;
        boolean valid;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        int exceptionCount = 0;
        try {
            ActivityInfo[] activities = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
            if (activities != null && !checkComponents(requiredActivities, activities)) {
                // This is the first check, so this only sets the count to one.
                exceptionCount = 0 + 1;
            }
            services = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            if (services != null && !checkComponents(requiredServices, services)) {
                exceptionCount++;
            }
            String[] permissions = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null && !checkPermissions(permissions)) {
                exceptionCount++;
            }
            // For every receiver class, each of its expected intents must resolve to that class by
            // its fully qualified name; another receiver answering the same intent does not count.
            for (Map.Entry<Class<? extends BroadcastReceiver>, List<Intent>> entry : receiverIntents.entrySet()) {
                for (Intent intent : entry.getValue()) {
                    String name = entry.getKey().getName();
                    boolean found = false;
                    Iterator<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RECEIVERS).iterator();
                    while (true) {
                        if (resolveInfos.hasNext()) {
                            if (resolveInfos.next().activityInfo.name.equals(name)) {
                                found = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // Every missing receiver-and-intent pair is logged with the class name and the
                    // intent action, then counted separately.
                    if (!found) {
                        byte tagSeed = lookupTable[5];
                        Log.e(decodeString(tagSeed, tagSeed | 0x25, 223), String.format(decodeString(lookupTable[52], -lookupTable[25], 209), name, intent.getAction()));
                        exceptionCount++;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // If a package lookup throws NameNotFoundException, the checks after it are skipped, and
        // the result reflects only the failures counted before the exception.
        if (exceptionCount != 0) {
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Uses an explicit intent for the receiver class, so a non-empty result means this package
     * declares that receiver.
     */
    public static boolean isReceiverAvailable(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryBroadcastReceivers(new Intent(context, receiverClass), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when the calling IPC process holds the
        // permission, not just this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks every expected class instead of returning at the first miss, so one call logs all
     * missing components; it returns false if any one is absent.
     */
    private static <T> boolean checkComponents(List<Class<? extends T>> expected, PackageItemInfo[] real) {
        boolean result = true;
        for (Class<? extends T> cls : expected) {
            String name = cls.getName();
            if (!containsComponent(real, name)) {
                byte tagSeed = lookupTable[5];
                Log.e(decodeString(tagSeed, tagSeed | 0x25, 223), String.format(decodeString(lookupTable[62], -lookupTable[18], 394), name));
                result = false;
            }
        }
        return result;
    }

    /**
     * Compares against the fully qualified class name stored in each PackageItemInfo.
     */
    private static boolean containsComponent(PackageItemInfo[] components, String name) {
        for (PackageItemInfo componentInfo : components) {
            if (name.equals(componentInfo.name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkPermissions(String[] realPermissions) {
        boolean result = true;
        // Arrays.asList gives contains() over the requested permissions; the lookup is linear and
        // exact-case.
        List<String> realPermissionList = Arrays.asList(realPermissions);
        for (String permission : requiredPermissions) {
            if (!realPermissionList.contains(permission)) {
                byte tagSeed = lookupTable[5];
                Log.e(decodeString(tagSeed, tagSeed | 0x25, 223), String.format(decodeString(-lookupTable[73], -lookupTable[18], 299), permission));
                result = false;
            }
        }
        return result;
    }

    static {
        // Each list below is copied into an unmodifiable wrapper, so the expected sets cannot
        // change after class loading.
        ArrayList<Class<? extends Service>> services = new ArrayList<>();
        services.add(SdkService.class);
        requiredServices = Collections.unmodifiableList(services);
        ArrayList<Class<? extends Activity>> activities = new ArrayList<>();
        activities.add(ContactLookupActivity.class);
        requiredActivities = Collections.unmodifiableList(activities);
        requiredPermissions = Collections.unmodifiableList(Arrays.asList(new String[]{
                decodeString(-lookupTable[32], lookupTable[257], 326),
                decodeString(lookupTable[31], lookupTable[257], lookupTable[5])}));
        HashMap<Class<? extends BroadcastReceiver>, List<Intent>> receiverMap = new HashMap<>();
        ArrayList bootIntents = new ArrayList();
        // StartReceiver is expected to answer both of these actions; neither intent carries data.
        bootIntents.add(new Intent(decodeString(lookupTable[2], lookupTable[10], 408)));
        bootIntents.add(new Intent(decodeString(lookupTable[21], lookupTable[10], lookupTable[60] + 1)));
        receiverMap.put(StartReceiver.class, bootIntents);
        byte uriLength = lookupTable[29];
        byte uriSeed = lookupTable[5];
        // One parsed Uri is shared as data by all three AppInstallationReceiver intents, so each
        // query also runs against the data tests in that receiver's intent filters.
        Uri data = Uri.parse(decodeString(uriLength, uriSeed, uriSeed | 0xda));
        ArrayList packageIntents = new ArrayList();
        Intent intent = new Intent(decodeString(-lookupTable[430], lookupTable[257], 122));
        intent.setData(data);
        packageIntents.add(intent);
        Intent intent2 = new Intent(decodeString(-lookupTable[333], lookupTable[257], lookupTable[43] - 1));
        intent2.setData(data);
        packageIntents.add(intent2);
        Intent intent3 = new Intent(decodeString(31, lookupTable[257], -lookupTable[311]));
        intent3.setData(data);
        packageIntents.add(intent3);
        receiverMap.put(AppInstallationReceiver.class, packageIntents);
        // Unmodifiable wrapper; HashMap gives no fixed order, so receiver errors may be logged in
        // any order.
        receiverIntents = Collections.unmodifiableMap(receiverMap);
    }

    /**
     * Decodes a string from the lookup table.
     */
    private static String decodeString(int lengthOffset, int charSeed, int indexSeed) {
        // Output length is lengthOffset + 6, the first byte is 112 - charSeed, and reading starts
        // at table index 412 - indexSeed. For example, lengthOffset 2 gives 8 bytes, and a current
        // value of 100 followed by a delta of 5 gives 100 - 5 - 2 = 93 as the next byte.
        byte[] table = lookupTable;
        int index = 412 - indexSeed;
        int current = 112 - charSeed;
        int length = lengthOffset + 6;
        int position = 0;
        byte[] output = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            current = previous + -current - 2;
        }
        while (true) {
            // Each byte is written before the end check, so the last byte is written and no extra
            // delta is read after it.
            output[position] = (byte) current;
            if (position == last) {
                // The hibyte constructor with 0 maps each byte to one char, so a negative byte
                // such as -1 becomes char 255. intern returns a shared instance of equal strings.
                return new String(output, 0).intern();
            }
            byte delta = table[index];
            position++;
            index++;
            // Each delta is subtracted together with a constant 2, and byte arithmetic wraps when
            // the result is narrowed on the next write.
            current = current + -delta - 2;
        }
    }

    private static int maxAttempts = 246;
}
