/*
 * Singleton facade over PlayServicesAvailability that reports an availability code, builds
 * resolution intents and an updating dialog, and answers recoverability queries. Text it needs is
 * built at run time from keyBytes by decodeString, whose three arguments set the start value, read
 * offset and length. buildDeviceTag joins the SDK version, an optional caller string, the package
 * name and the app version code with a separator, for the intent returned for codes 1 and 2.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ProgressBar;

public class Clock
{
    private static final byte[] keyBytes = {110, 60, 52, -112, -1, 15, 6, -10, -3, 43, 3, -5, 8, -4, -18, 31, -8, 27, -35, 21, 16, 7, -10, -3, 5, 17, -27, 30, -9, 0, 22, -8, 8, -4, -32, 40, -5, 14, 6, -5, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -7, 17, 0, -3, -2, -51, 60, 9, 9};
    private static int seed = 214;
    public static final int SDK_VERSION_CODE = PlayServicesAvailability.sdkVersion;
    /**
     * Created eagerly; getInstance returns this one object.
     */
    private static final Clock INSTANCE = new Clock();

    Clock()
    {
    }

    /**
     * Separators are appended even when a field is missing, so fields keep their positions. With a
     * null context and empty s, the result is the prefix, the version and three separators in a
     * row.
     */
    private String buildDeviceTag(Context context, String s)
    {
        StringBuilder stringbuilder = new StringBuilder();
        byte byte0 = keyBytes[29];
        stringbuilder.append(decodeString(byte0, byte0 | 0x24, keyBytes[17] - 1).intern());
        stringbuilder.append(SDK_VERSION_CODE);
        int separator0 = keyBytes[27] - 1;
        byte byte1 = keyBytes[15];
        String s1 = decodeString(separator0, byte1, byte1).intern();
        stringbuilder.append(s1);
        if (!TextUtils.isEmpty(s))
        {
            stringbuilder.append(s);
        }
        int separator1 = keyBytes[27] - 1;
        byte byte2 = keyBytes[15];
        String s2 = decodeString(separator1, byte2, byte2).intern();
        stringbuilder.append(s2);
        if (context != null)
        {
            stringbuilder.append(context.getPackageName());
        }
        int separator2 = keyBytes[27] - 1;
        byte byte3 = keyBytes[15];
        String s3 = decodeString(separator2, byte3, byte3).intern();
        stringbuilder.append(s3);
        if (context != null)
        {
            try
            {
                stringbuilder.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception) { }
        }
        return stringbuilder.toString();
    }

    // Decodes an embedded string from keyBytes.
    private static String decodeString(int i, int j, int k)
    {
        // Output starts at 103 - 2i, and each later byte adds keyBytes[40 - j + n] - 3. The result
        // has 32 - k bytes, so k must stay below 32, and the read window must fit inside keyBytes.
        int l = 103 - i * 2;
        int i1 = -1;
        byte abyte0[] = keyBytes;
        int j1 = 32 - k;
        int k1 = 39 - j;
        byte abyte1[] = new byte[j1];
        int l1 = j1 - 1;
        if (abyte0 == null)
        {
            l = l + k1 + -3;
        }
        do
        {
            int i2 = i1 + 1;
            abyte1[i2] = (byte)l;
            if (i2 == l1)
            {
                // The two-argument String constructor gives each char the byte value masked to
                // 0-255 with a zero high byte.
                return new String(abyte1, 0);
            }
            i1 = i2;
            k1++;
            l = l + abyte0[k1] - 3;
        } while (true);
    }

    public static Clock getInstance()
    {
        return INSTANCE;
    }

    @Deprecated
    public Intent createPlayStoreIntent(int i)
    {
        // Passes no context and no tag string, so for codes 1 and 2 the tag lacks the package name
        // and version code.
        return getResolutionIntent(null, i, null);
    }

    public void promptUpdate(Context context)
    {
        PlayServicesAvailability.cancelNotification(context);
    }

    public int getErrorCode(Context context)
    {
        int i = PlayServicesAvailability.isGooglePlayServicesAvailable(context);
        if (PlayServicesAvailability.isServiceUpdatingOrMissing(context, i))
        {
            // The raw code is replaced by 18 whenever isServiceUpdatingOrMissing reports true for
            // it.
            i = 18;
        }
        return i;
    }

    public Dialog createUpdatingDialog(Activity activity, DialogInterface.OnCancelListener oncancellistener)
    {
        ProgressBar progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        progressbar.setIndeterminate(true);
        // 0 is View.VISIBLE.
        progressbar.setVisibility(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(progressbar);
        String s = PlayServicesAvailability.getAppName(activity);
        builder.setMessage(activity.getResources().getString(com.google.android.gms.R.string.common_google_play_services_updating_text, new Object[] {
            s
        }));
        builder.setTitle(com.google.android.gms.R.string.common_google_play_services_updating_title);
        // The positive button has empty text and no click listener.
        builder.setPositiveButton("", null);
        AlertDialog alertdialog = builder.create();
        // The dialog is shown through showDialogFragment under a decoded tag and also returned to
        // the caller.
        PlayServicesAvailability.showDialogFragment(activity, oncancellistener, decodeString(keyBytes[20], keyBytes[15], keyBytes[29]).intern(), alertdialog);
        return alertdialog;
    }

    public Intent getResolutionIntent(Context context, int i, String s)
    {
        // Codes 1 and 2 share one intent built from a decoded string plus the device tag, and 3
        // uses the same string alone. Code 42 gives a package intent, and any other code returns
        // null, which callers must handle.
        switch (i)
        {
            case 1:
            case 2:
                return UriIntents.createQueryIntent(decodeString(-keyBytes[56], keyBytes[29], -keyBytes[7]).intern(), buildDeviceTag(context, s));
            case 3:
                return UriIntents.createUriIntent(decodeString(-keyBytes[56], keyBytes[29], -keyBytes[7]).intern());
            case 42:
                return UriIntents.createPackageIntent();
            default:
                return null;
        }
    }

    public final boolean isUserRecoverableError(int i)
    {
        return PlayServicesAvailability.isUserRecoverableError(i);
    }

    public boolean isErrorRecoverable(Context context, int i)
    {
        return PlayServicesAvailability.isServiceUpdatingOrMissing(context, i);
    }

    public boolean isPackageDisabled(Context context, String s)
    {
        return PlayServicesAvailability.isGooglePlayStoreInstalled(context, s);
    }

}
