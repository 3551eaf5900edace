package app.core;

import android.location.Location;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result for the location command. The payload is a JSON object of location fields, or JSON null.
 */
public class LocationReport extends BaseCommandResult {

    private static int seed = 83;

    private Location location;

    public LocationReport(int resultCode, String reason, Location location) {
        super(resultCode, reason);

        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    protected String getActionName() {

        return AntiThiefCommandType.GetDeviceLocation.toString();
    }

    @Override
    protected Object getPayload() {

        // A missing location gives JSON null, not an empty object.
        if (location == null) {
            return JSONObject.NULL;
		}

        JSONObject locationContainer = new JSONObject();

        try {
            // Keys are built from the table, with the arguments choosing start, offset and length.
            // Changing any index changes the key written.
            int i = -encodedTable[9];
            locationContainer.put(decodeString((i), (i) | 52, -encodedTable[22]), location.getLatitude());

            int l = -encodedTable[9];
            locationContainer.put(decodeString((l), -encodedTable[1], encodedTable[16]), location.getLongitude());

            int i1 = encodedTable[10];
            locationContainer.put(decodeString((i1), (i1) | 52, -encodedTable[22]), (double) location.getAltitude());

            // seed is 83, and 83 & 62 is 18.
            int k = seed;
            locationContainer.put(decodeString((k & 62), 56, -encodedTable[51]), (double) location.getSpeed());

            // Accuracy is written under three different keys with the same value.
            double location_accuracy = location.getAccuracy();

            int i4 = -encodedTable[9];
            int j4 = -encodedTable[37];
            locationContainer.put(decodeString((i4), j4, (j4 - 2)), location_accuracy);

            int j2 = -encodedTable[9];
            int k2 = encodedTable[10];
            locationContainer.put(decodeString((j2), k2, -encodedTable[9]), location_accuracy);

            int i3 = encodedTable[10];
            int j3 = encodedTable[20];
            locationContainer.put(decodeString((i3), j3, 10), location_accuracy);

            // These four keys are always present with JSON null.
            int l3 = seed;
            locationContainer.put(decodeString((l3 & 62), 33, (encodedTable[16] + 1)), JSONObject.NULL);

            int k3 = -encodedTable[37];
            int l4 = encodedTable[10];
            locationContainer.put(decodeString((k3), (k3) | 33, l4), JSONObject.NULL);

            int j5 = -encodedTable[37];
            int k5 = encodedTable[10];
            locationContainer.put(decodeString((j5), 43, k5), JSONObject.NULL);

            int l5 = -encodedTable[18];
            locationContainer.put(decodeString((l5), 72, (encodedTable[16] + 1)), JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
            return JSONObject.NULL;
        }

        return locationContainer;
    }

    private static final byte[] encodedTable = {51, -41, -54, -97, 13, -40, 30, -30, 26, -11, 0, 1, -6, 16, 14, -16, 6, -4, -22, -4, 24, -16, -5, -6, 38, 3, -16, 6, -4, -22, -4, -15, -5, -4, -16, 30, -6, -12, -3, 6, -4, -22, -4, 24, -16, -5, -6, -36, 40, -5, -8, -2, 38, 3, -16, 6, -4, -22, -4, -37, 40, -5, -8, -2, 16, 14, -16, 6, -4, -22, -4, -37, 40, -5, -8, -2, 30, -6, -12, -3, 6, -4, -22, -4, -37, 40, -5, -8, -2};

    /**
     * The result is interned, so equal keys share one String instance.
     */
    private static String decodeString(int i, int j, int k) {

        // This function decodes encodedTable

        int l = 0;
        int j1 = (65 + i);
        int k1 = (76 - j);
        int l1 = (k + 3);

        byte[] abyte0 = new byte[l1];

        if (encodedTable != null) {
        } else {
            j1 = ((l1 + k1++) + 5);
        }

        for (; ; ) {

            abyte0[l++] = (byte) (j1);

            if (l == l1) {
                break;
            }

            j1 = ((j1 + encodedTable[k1]) + 5);
            k1++;
        }
        return new String(abyte0, 0).intern();
    }
}
