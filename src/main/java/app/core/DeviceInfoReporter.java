package app.core;

import android.os.Build;

import com.evvania.kmsshared.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of an activation request: the activation code, its secret if any, and the device and
 * application it is for.
 */
public class DeviceInfoReporter {
    private final String code;
    private final String secret;

    public DeviceInfoReporter(String code, String secret) {
        this.code = code;
        this.secret = secret;
    }

    public String buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.code);
            if (this.secret != null) {
                json.put("secret", this.secret);
            }
            json.put("device", Utils.getAndroidId());
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            json.put("version", Utils.getAppVersion());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
