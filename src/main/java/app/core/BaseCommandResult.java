/*
 * Base for command results sent to the server. It stores a numeric code and an id, and toJson
 * packs the id, the subclass's action name, the code and an overridable payload into one JSON
 * object. The four key names are rebuilt by decode from the byte table on each call. The default
 * payload is JSONObject.NULL, so that key is still written.
 */
package app.core;

import org.json.JSONObject;

public abstract class BaseCommandResult implements CommandResult {

    private int code;
    private String uniqueId;

    protected BaseCommandResult(int code, String uniqueId) {
        this.code = code;
        this.uniqueId = uniqueId;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode(0, DATA[6], DATA[6] - 4).intern(), uniqueId);
            jsonObject.put(decode(seed >>> 2, DATA[12], DATA[12] - 2).intern(), getActionName());
            jsonObject.put(decode(-DATA[11], -DATA[11] + 4, DATA[6]).intern(), code);
            jsonObject.put(decode(-DATA[11], 0, DATA[6]).intern(), getPayload());
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    @Override
    public int getCode() {
        return code;
    }

    protected Object getPayload() {
        return JSONObject.NULL;
    }

    @Override
    public String getMessage() {
        return uniqueId;
    }

    protected abstract String getActionName();

    private static int seed = 46;

    // decodes an entry of the string table
    private static String decode(int valueSeed, int posSeed, int lengthSeed) {
        int value = valueSeed + 73;
        int pos = 17 - posSeed;
        int index = 0;
        int length = lengthSeed * 2 + 2;
        byte[] table = DATA;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + pos++ - 2;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            byte step = table[pos];
            pos++;
            value = value + step - 2;
        }
    }

    private static final byte[] DATA = {43, -35, -23, -53, 21, 16, 4, -7, 10, -47, 46, -9, 3, 29, 39, -7, -9, 21, 16, 4, -7, 10, -46, 31, 21, -17};
}
