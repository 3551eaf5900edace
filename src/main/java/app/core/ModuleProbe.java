package app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the ad server which optional parts of the ad code are there.
 */
final class ModuleProbe {
    private ModuleProbe() {
    }

    /** The module mask the flags give, or null when they give none. */
    static String getModuleMask() {
        String mask = Defaults2.moduleMask.get();
        return TextUtils.isEmpty(mask) ? null : mask;
    }

    /**
     * For each class named in the comma-separated list, whether this app holds it, as a JSON
     * object; the base URL goes with it under "base_url".
     */
    static String resolveModuleMask(Context context, String classNames, String baseUrl) {
        JSONObject result = new JSONObject();
        try {
            if (!TextUtils.isEmpty(classNames)) {
                for (String name : classNames.split(",")) {
                    result.put(name, isPresent(context, name.trim()));
                }
            }
            result.put("base_url", baseUrl);
        } catch (JSONException e) {
            AdLog.warn("Module list failed", e);
        }
        return result.toString();
    }

    private static boolean isPresent(Context context, String className) {
        try {
            Class.forName(className, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
