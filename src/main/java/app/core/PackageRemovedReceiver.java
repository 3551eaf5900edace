/*
 * Base receiver that watches broadcasts about one package, runs onPackageRemoved once and then
 * unregisters itself. register builds an action and data-scheme filter, registers the receiver on
 * the given Context and keeps that Context for unregister. It then asks the Clock whether the
 * package is disabled. Subclasses only supply onPackageRemoved.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

abstract class PackageRemovedReceiver extends BroadcastReceiver {

    protected Context context;

    public static <T extends PackageRemovedReceiver> T register(Context context, T receiver) {
        return registerWithChecker(context, receiver, Clock.getInstance());
    }

    public static <T extends PackageRemovedReceiver> T registerWithChecker(Context context, T receiver, Clock checker) {
        IntentFilter filter = new IntentFilter(decodeString(28, 15, 9).intern());
        byte b = encodedData[26];
        filter.addDataScheme(decodeString(b, b, b).intern());
        context.registerReceiver(receiver, filter);
        // This context is needed to unregister the broadcast receiver
        receiver.context = context;
        // When the checker reports the package disabled, the receiver stays registered and is
        // returned. Otherwise the callback runs at once, the receiver is unregistered and null is
        // returned, so callers must accept a null result.
        if (checker.isPackageDisabled(context, decodeString(15, -encodedData[6], encodedData[18]).intern())) {
            return receiver;
        } else {
            receiver.onPackageRemoved();
            receiver.unregister();
            return null;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Intents without data give null, which never equals the package name, so they are
        // ignored.
        String str = data != null ? data.getSchemeSpecificPart() : null;
        if (decodeString(15, -encodedData[6], encodedData[18]).intern().equals(str)) {
            onPackageRemoved();
            unregister();
        }
    }

    protected abstract void onPackageRemoved();

    public synchronized void unregister() {
        // Clearing context makes repeat calls no-ops, which matters because
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (context != null) {
            context.unregisterReceiver(this);
        }
        context = null;
    }

    private static final byte[] encodedData=new byte[]{89, 103, 117, -3, 10, -7, -13, 5, -11, -3,
            -17, -3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19, -2, 1,
            0, 49, -62, -11, -11, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10,
            -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11,
            -3, -31, 25, -8, -5, -6, -4,};
    private static int fixedValue=204;
    // Rebuilds a string from the encoded byte table
    private static String decodeString(int lengthBase,int valueBase,int indexBase){int value=112-valueBase;int pos=0;int index=indexBase*3+4;byte[]table=encodedData;int length=lengthBase+7;byte[]out=new byte[length];int last=length-1;if(table==null){value=value+-index-5;index++;}while(true){out[pos]=(byte)value;if(pos++==last){return new String(out, 0);}value=value+-table[index]-5;index++;}}
}
