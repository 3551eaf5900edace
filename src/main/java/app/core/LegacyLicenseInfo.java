/*
 * Supplies license details by reading the key store in LicenseManager2. The stored expiry date, in
 * seconds, becomes the end time in milliseconds, and after toEndOfDay moves it to the last
 * millisecond of its day it becomes the start time. Key 0 gives the name, and its license type is
 * remapped to a level. Each query takes the LicenseManager2 class lock; a LicenseException is
 * printed and the result falls back to 0 or null. The key is always empty.
 */
package app.core;

import com.evvania.license.legacy.LicenseException;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LegacyLicenseInfo extends LicenseInfoBase {

    /**
     * Source bytes for decodeText; toEndOfDay also takes decodeText's arguments from entries 4 and
     * 5.
     */
    private static final byte[] encodedText = {118, 22, 95, -35, 0, 1};
    private static int textOffset = 16;


    @Override
    public String getKey() {
        return "";
    }

    @Override
    public long getEndTime() {
        long value = 0;
        // Every LicenseManager2 call in these classes holds the LicenseManager2 class lock, so
        // this read cannot interleave with the key loading in LicenseResponseHandler.
        synchronized (LicenseManager2.class) {
            try {
                long expireDate = LicenseManager2.getLicenseExpireDate();
                value = expireDate;
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // The stored date is in seconds, so multiplying by 1000 gives milliseconds; a failed read
        // leaves 0, which stays 0.
        return value * 1000;
    }

    @Override
    public long getStartTime() {
        long value = 0;
        synchronized (LicenseManager2.class) {
            try {
                long expireDate = LicenseManager2.getLicenseExpireDate();
                value = expireDate;
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // Uses the same expiry date as getEndTime, converted the same way, before toEndOfDay moves
        // it to the end of its day.
        long startTimeMillis = value * 1000;
        return toEndOfDay(startTimeMillis);
    }

    @Override
    public String getName() {
        String serialNumber = null;
        synchronized (LicenseManager2.class) {
            try {
                serialNumber = LicenseManager2.getKeySerialNumber(0);
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // Stays null when the serial-number read throws.
        return serialNumber;
    }

    @Override
    public int getLevel() {
        int type = 0;
        synchronized (LicenseManager2.class) {
            try {
                type = LicenseManager2.getKeyLicenseType(0);
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // Remaps the raw type: 0 stays 0, 1 becomes 2, 2 becomes 4, 3 stays 3, 4 becomes 1 and 5
        // becomes 6. Any other type gives 0, and so does a failed read, because it leaves type at
        // 0. Type 3 yields level 3, which LicenseTypeChecks.isTrial counts as trial.
        int result = 0;
        switch (type) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 1;
                break;
            case 5:
                result = 6;
                break;
        }
        return result;
    }

    /**
     * Moves an instant to the last millisecond of its day, first in the zone named by the decoded
     * text. It then shifts by the device zone's raw offset, plus its DST savings when daylight
     * time applies, clamps to the end of the day again and reports the result in the device zone.
     */
    private static long toEndOfDay(long timeInMillis) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(decodeText(encodedText[4], -encodedText[5], encodedText[4]).intern()));
        gc.setTimeInMillis(timeInMillis);
        // Fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND constants, so
        // these four calls set 23:59:59.999.
        gc.set(11, 23);
        gc.set(12, 59);
        gc.set(13, 59);
        gc.set(14, 999);
        TimeZone timeZone = TimeZone.getDefault();
        // DST savings are added only when the already shifted time falls in daylight time in the
        // default zone.
        gc.add(14, timeZone.getRawOffset());
        if (timeZone.inDaylightTime(gc.getTime())) {
            gc.add(14, timeZone.getDSTSavings());
        }
        // Clamps to 23:59:59.999 again because the offset just added can carry the time into the
        // next day.
        gc.set(11, 23);
        gc.set(12, 59);
        gc.set(13, 59);
        gc.set(14, 999);
        gc.setTimeZone(timeZone);
        return gc.getTimeInMillis();
    }

         // Decodes an obfuscated string from encodedText.
         private static String decodeText(int initializaionVector, int previousByte, int initializaionVector1) {
                 // Builds initializaionVector*4+3 bytes. The first is 71+3*initializaionVector1,
                 // and each following byte adds encodedText[index]+6, with the read index starting
                 // at previousByte+5. new String(bytes, 0) turns each byte into the char with the
                 // same low eight bits and a zero high byte.
                 int offset = 71 + initializaionVector1 * 3;
                 int index = 0;
                 int stringLength = initializaionVector * 4 + 3;
                 int dataOffset = previousByte + 4;
                 byte[] dataBytes = encodedText;
                 byte[] stringTable = new byte[stringLength];
                 int maxIndex = stringLength - 1;
                 if (dataBytes == null) {
                         offset = maxIndex + dataOffset + 6;
                     }
                 do {
                         dataOffset++;
                         stringTable[index] = (byte) offset;
                         if (index == maxIndex) {
                                 return new String(stringTable, 0);
                             }
                         index++;
                         offset += dataBytes[dataOffset] + 6;
                     } while (true);
             }
     }
