package com.dorrarex.standin.cloud;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in (see README) for the native side of the app categorizer: the category of a package is
 * the one the cloud reputation stand-in holds for it; without one, or without an answer, there is
 * none.
 */
@Implements(className = "com.dorrarex.components.appcategorizer.AppCategorizer")
public class AppCategorizerStandIn {

    @Implementation
    protected static String getCategoryCodeForPackageName(String packageName, int locatorHandle) {
        try {
            JSONObject answer = CloudCall.post("/app", new JSONObject().put("package", packageName));
            return answer.has("category") ? answer.getString("category") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
