package com.dorrarex.standin.urlchecker;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.standin.cloud.CloudCall;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in (see README) for the native side of the URL checker: it asks the cloud reputation
 * stand-in for the URL's verdict and category. Without an answer the verdict is unknown.
 */
@Implements(className = "com.dorrarex.components.urlchecker.UrlChecker")
public class UrlCheckerStandIn {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected void free() {
    }

    @Implementation
    protected UrlInfo checkUrl(int id, String url, boolean isSms) {
        UrlInfo info = new UrlInfo();
        try {
            JSONObject answer = CloudCall.post("/url", new JSONObject().put("url", url));
            String verdict = answer.optString("verdict");
            info.mVerdict = "Untrusted".equals(verdict) ? UrlInfo.VERDICT_BAD
                    : "Trusted".equals(verdict) ? UrlInfo.VERDICT_GOOD : UrlInfo.VERDICT_UNKNOWN;
            for (UrlCategory category : UrlCategory.values()) {
                if (category.name().equals(answer.optString("category"))) {
                    info.mCategories = category.getMask();
                }
            }
        } catch (IOException | JSONException e) {
            info.mVerdict = UrlInfo.VERDICT_UNKNOWN;
        }
        return info;
    }
}
