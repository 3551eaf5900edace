/*
 * Wraps each event in a WearableEvent, serializes it into a Bundle and hands it to the
 * UcpEventDispatcher singleton. The public report methods fill in defaults (Info level, action 0,
 * no data) and funnel into dispatchEvent with the Common, Notification or CancelNotification type.
 * dispatchEvent sends only while the SettingsRegistry flag is true. reportLocale and reportCommon
 * call packEvent directly, so they send regardless of that flag.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

import com.evvania.model.Data;
import com.evvania.model.LocaleData;
import com.evvania.wear.WearableEvent;

import java.util.Locale;

public final class WearEventLogger {

    public static void reportLocale(){
        packEvent(WearableEvent.EventType.Common, 2014, WearableEvent.Level.Info, 0, new LocaleData(Locale.getDefault()));
    }

    public static void reportCommon(int id){
        packEvent(WearableEvent.EventType.Common, 2015, WearableEvent.Level.Info, id, null);
    }

    public static void reportNotification(int id){
        // This sends a Common-type event, not a Notification, at Info level with action 0.
        reportCommonLevel(id, 0);
    }

    public static void reportCommonData(int id, Data data){
        reportLevelData(id, WearableEvent.Level.Info, 0, data);
    }

    public static void reportCommonLevel(int id, int action){
        reportLevel(id, WearableEvent.Level.Info, action);
    }

    public static void reportLevel(int id, WearableEvent.Level level, int action){
        reportLevelData(id,level,action, null);
    }

    public static void reportLevelData(int id, WearableEvent.Level level, int action, Data data){
        dispatchEvent(WearableEvent.EventType.Common, id, level, action, data);
    }

    public static void reportLevelOnly(int id, WearableEvent.Level level){
        reportNotificationLevel(id,level,0);
    }

    public static void reportLevelWithData(int id, WearableEvent.Level level, Data data){
        reportNotificationData(id,level,0, data);
    }

    public static void reportNotificationLevel(int id, WearableEvent.Level level, int action){
        reportNotificationData(id,level,action, null);
    }

    public static void reportNotificationData(int id, WearableEvent.Level level, int action, Data data){
        dispatchEvent(WearableEvent.EventType.Notification, id, level, action, data);
    }

    public static void cancelNotification(int id){
        // Cancels by id only: the event carries a null level, action 0 and no data.
        dispatchEvent(WearableEvent.EventType.CancelNotification, id, null, 0, null);
    }

    private static void dispatchEvent(WearableEvent.EventType eventType, int id, WearableEvent.Level level, int action, Data data) {
        // When the flag is false the event is dropped without any log entry.
        if(SettingsRegistry.getSeptenarySettings().getDenarySettings())
            packEvent(eventType, id, level, action, data);
    }

    private static void packEvent(WearableEvent.EventType eventType, int id, WearableEvent.Level level, int action, Data data){
        Bundle b = new Bundle();
        // The whole event is stored as one byte array under a single key, so the Bundle holds
        // exactly one entry.
        b.putByteArray(decodeString(decodeKey, encodedStrings[18] - 1, -encodedStrings[18]).intern(), SerializationUtil.serialize(
                new WearableEvent(eventType, id, level, action, data)
        ));
        deliverBundle(b);
    }
    private static void deliverBundle(Bundle b){
        try {
            // Every event goes to the same path. Any Exception from getInstance or sendBundle is
            // caught, so reporting never throws to its callers.
            UcpEventDispatcher.getInstance().sendBundle(decodeString(encodedStrings[18] - 1, encodedStrings[18], -encodedStrings[13]).intern(), b);
        }catch(Exception e){
            // 27 & 0x2c is 8, so the log tag built below is 13 bytes long.
            int mask = decodeKey & 0x2c;
            Log.wtf(decodeString(20, mask, mask).intern(), e.getMessage(), e);
        }
    }
    private static final byte[] encodedStrings = new byte[]{
            28, 24, -5, 61, -6, 28, 2, 5, -43, -6, 28, 2, 5, -3, 15, -6, 28, 10, 1, 18, 43, -38, 28, 2, 5
    };
    private static int decodeKey = 27;

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int pos, int res, int p) {
        byte[] data = encodedStrings;
        // Builds res+5 bytes from a seed of 2*pos+47, each next byte being the previous minus the
        // table byte plus 11; reading starts at index p+5 because index is bumped before the first
        // read.
        int value = pos * 2 + 47;
        int index = p + 4;
        int count = 0;
        int length = res + 5;
        byte[] c = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -last + 11;
        }
        while (true) {
            index++;
            c[count] = (byte) value;
            if (count++ == last) {
                return new String(c, 0);
            }
            value = value + -data[index] + 11;
        }
    }
}
