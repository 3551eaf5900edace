package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;
import com.dorrarex.components.webfilter.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentLaunchHandler
implements RequestHandler {
    private static final byte[] stringTable = new byte[]{24, 27, -110, 55, -13, -34, 0, -17, -23, -18, -22, -27, -15, -11, 18, -17, -12, -18, 2, -36, -10, -15, 1, -56, -52, -21, 0, -28, -11, -2, -26, 61, -66, -33, -28, -19, 2, -28, 67, -52, -60, -15, -12, -18, -17, -32, -4, -21, -14, -6, 0, -4, -35, -8, -4, -20, -6, -22, -21, -4, -21, -27, -27, -15, -11, 18, -17, -12, -18, 2, -33, -13, -15, 1, -62, -11, -12, -9, -18, -15, 16, -66, 6, -24, -24, -13, -5, -21, -14, 0, -21, -13, -9, -37, -12, -6};
    private static int shift = 114;
    public static final String marker = StringUtils.toHex(HashUtils.hash(decode(-stringTable[13], -stringTable[55], -stringTable[10]), decode(40, 40, 31)));
    private final Context context;

    public IntentLaunchHandler(Context context) {
        this.context = context;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int offset, int base, int size) {
        int length = 34 - size;
        int pos = 0;
        int value = 117 - base;
        byte[] table = stringTable;
        int index = 88 - offset;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -value - 15;
        }
        while (true) {
            int current = pos;
            index++;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            value = value + -table[index] - 15;
        }
    }

    private boolean launchIntent(String string) {
        try {
            JSONObject jSONObject = new JSONObject(string);
            String category = jSONObject.getString(decode(85, stringTable[14], -stringTable[30]));
            String action = jSONObject.getString(decode(45, -stringTable[55], -stringTable[27]));
            String extraValue = jSONObject.getString(decode(stringTable[6], -stringTable[86], -stringTable[30]));
            int flags = jSONObject.getInt(decode(38, -stringTable[77], -stringTable[10]));
            Intent intent = new Intent(action);
            intent.addCategory(category);
            int extraOffset = -stringTable[4];
            byte extraKey = stringTable[6];
            intent.putExtra(decode(extraOffset, extraKey, extraKey | 0x1f), extraValue);
            intent.setFlags(flags);
            this.context.startActivity(intent);
            return true;
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return false;
        }
    }

    @Override
    public int handle(Request request, OutputStream outputStream) {
        String path = request.getUrl().getPath();
        if (request.getMethod() == Request.Method.POST && !TextUtils.isEmpty(path) && path.substring(1).equalsIgnoreCase(marker)) {
            try {
                outputStream.write((this.launchIntent(new String(request.getBody(), Charset.defaultCharset())) ? decode(stringTable[1], 45, -stringTable[35]) : decode(78, 45, stringTable[6])).getBytes(Charset.defaultCharset()));
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
            }
            return 1;
        }
        return 2;
    }

    public boolean readAndLaunch(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            IoUtils2.copy(inputStream, byteArrayOutputStream);
            return this.launchIntent(new String(byteArrayOutputStream.toByteArray(), Charset.defaultCharset()));
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            return false;
        }
    }
}
