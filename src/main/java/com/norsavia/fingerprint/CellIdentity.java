/*
 * Captures the serving cell as a value object. newInstance reads the cell location and operator
 * string, and the constructor copies GSM or CDMA ids and the operator's country and network codes
 * into int fields, using -1 for anything unknown. equals and hashCode use all five fields.
 * toString, asCGI and asLAI render the fields around texts that decodeString rebuilds from the
 * byte table and key.
 */
package com.norsavia.fingerprint;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.Locale;

@NotObfuscated
public class CellIdentity {

    /** PHONE TYPES. */
    private static final int PHONE_TYPE_NONE = 0;
    /** PHONE TYPES. */
    private static final int PHONE_TYPE_GSM = 1;
    /** PHONE TYPES. */
    private static final int PHONE_TYPE_CDMA = 2;

    private static final byte[] stringTable = {1, 9, -47, 80, 63, -63, 63, -63, 63, -63, 63, -12, 35, 6, -5, -7, 63, -63, 63,
            -63, 11, 4, 36, 0, -10, -6, 45, 1, -11, -6, -12, 44, -11, 2, -6, 50, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15,
            -1, -38, 78, -78, 11, 4, 36};
    /**
     * A mutable static that is read at each call and masked into seeds, so changing it changes
     * every text decoded afterwards.
     */
    private static int key = 255;

    private int phoneType = PHONE_TYPE_NONE;

    private int mcc = -1;
    private int mnc = -1;
    private int lac = -1;
    private int cid = -1;

    /**
     * Package-private constructor for an empty cell identity.
     */
    CellIdentity() {}

    /**
     *
     * @param location Cell location
     * @param networkOperator Network operator
     */
    CellIdentity(final CellLocation location, final String networkOperator) {
        // For CDMA the base station id fills cid and the system id fills lac, so getLac means
        // different things per phone type; any other location type leaves phoneType at none.
        if(location instanceof GsmCellLocation) {
            GsmCellLocation gsm_location = (GsmCellLocation) location;
            phoneType = PHONE_TYPE_GSM;
            cid = gsm_location.getCid();
            lac = gsm_location.getLac();
        }
        else if(location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma_location = (CdmaCellLocation) location;
            phoneType = PHONE_TYPE_CDMA;
            cid = cdma_location.getBaseStationId();
            lac = cdma_location.getSystemId();
        }

        // The first three characters become mcc and the rest become mnc, so "24201" gives mcc 242
        // and mnc 1, dropping the leading zero. Four or fewer characters leave both at -1, and
        // non-digit text throws NumberFormatException from the constructor.
        if(!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 4) {
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
        }
    }

    public static CellIdentity newInstance(final TelephonyManager manager) {
        final CellLocation location = manager.getCellLocation();
        // A null location gives an identity with every field at -1, for which isValid is false.
        if (location != null) {
            return new CellIdentity(location, manager.getNetworkOperator());
        }
        return new CellIdentity();
    }

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
        // Builds a running sum for lengthSeed + 1 bytes. The first byte is 125 - valueSeed and
        // each later one adds table[index], with index starting at offsetSeed + 4, so lengthSeed 2
        // gives start, start + d0, start + d0 + d1. The hibyte String constructor maps each byte
        // to a char of code 0 to 255.
        int index = offsetSeed + 4;
        int length = lengthSeed + 1;
        byte[] table = stringTable;
        int pos = -1;
        int value = 125 - valueSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            index++;
            value += delta;
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(decodeString(stringTable[23], stringTable[33], -stringTable[15]));
        // Labels alternate with mcc, mnc, lac and cid in that order; phoneType is left out, so GSM
        // and CDMA identities with equal numbers print alike.
        buf
            .append(decodeString(stringTable[44], key & 0x30, key & 0x13))
            .append(mcc)
            .append(decodeString(stringTable[21], stringTable[21] | 0x59, key & 0x16))
            .append(mnc)
            .append(decodeString(stringTable[37], key & 0x151, key & 0x1a))
            .append(lac)
            .append(decodeString(stringTable[37], key & 0x151, -stringTable[15]))
            .append(cid)
            .append(decodeString(stringTable[23], stringTable[23], -stringTable[15]));
        return buf.toString();
    }

    /**
     * Converts the cell location to CGI
     * @return String representation of CGI
     */
    public String asCGI() {
        // CDMA output is the LAI string plus cid. Any phone type other than GSM or CDMA, including
        // an empty identity, returns a fixed decoded text without the fields.
        switch (phoneType) {
            case PHONE_TYPE_GSM:
                return String.format(Locale.getDefault(),
                        decodeString(-stringTable[15], key & 0x158, stringTable[23]),
                        mcc, mnc, lac, cid);
            case PHONE_TYPE_CDMA:
                return String.format(Locale.getDefault(),
                        decodeString(stringTable[37], key & 0x158, stringTable[26]), asLAI(),
                        cid);
            default:
                return decodeString(key & 0xe, key & 0x141, key & 0x1f);
        }
    }

    /**
     * Formats mcc, mnc and lac whatever the phone type.
     */
    public String asLAI() {
        return String.format(Locale.getDefault(),
                decodeString(-stringTable[15], key & 0x158, -stringTable[11]), mcc, mnc,
                lac);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        boolean result = false;
        if (o instanceof CellIdentity) {
            final CellIdentity other = (CellIdentity) o;
            result =
                (this.cid == other.cid)
                    && (this.lac == other.lac)
                    && (this.mcc == other.mcc)
                    && (this.mnc == other.mnc) && (this.phoneType == other.phoneType);
        }
        return result;
    }

    public int getCid() {
        return cid;
    }

    public int getLac() {
        return lac;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public int getPhoneType() {
        return phoneType;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 and silent int overflow; for four -1 fields and
        // phoneType 0 the steps give 30, 929, 28798, 892737 and 27674847.
        int result = 31 + cid;
        result = 31 * result + lac;
        result = 31 * result + mcc;
        result = 31 * result + mnc;
        result = 31 * result + phoneType;
        return result;
    }

    /**
     *
     * @return <code>true</code> if cell identity is valid, <code>false</code> - otherwise
     */
    public boolean isValid() {
        // phoneType is not checked, so four set numbers count as valid even with an unknown phone
        // type; any single -1 makes the identity invalid.
        return (mcc != -1) && (mnc != -1) && (lac != -1) && (cid != -1);
    }
}
