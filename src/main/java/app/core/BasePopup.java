package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Renders an ad response in the ad's web view: its HTML, against the base URL the response
 * gives. The result is delivered once the page has loaded, or by the loader's time limit.
 */
public class BasePopup extends AbstractLoader {
    protected final AdSession content;

    BasePopup(Context context, AdLoadResult.Snapshot request, AdSession session, ModuleLoader.Callback callback) {
        super(context, request, session, callback);
        this.content = session;
    }

    @Override
    protected void load() {
        content.getListener().setPageCallback(this);
        showPopup();
        String baseUrl = TextUtils.isEmpty(response.sourceText) ? null
                : AdLogger.getRequestFactory().stripQuery(response.sourceText);
        content.loadDataWithBaseURL(baseUrl, response.title, "text/html", "UTF-8", null);
    }

    /**
     * Hook run before the page is loaded, for a renderer that needs the view on screen.
     */
    protected void showPopup() {
    }

    /**
     * Hook run once the page has loaded.
     */
    public void onRelease() {
    }

    @Override
    public void onFinished(AdSession adSession, boolean deliverResult) {
        onRelease();
        super.onFinished(adSession, deliverResult);
    }

    @Override
    protected void deliverResult(int resultCode) {
        onVisibilityChanged(resultCode);
    }

    /**
     * Hands the result on; a renderer may tidy up first.
     */
    protected void onVisibilityChanged(int resultCode) {
        super.deliverResult(resultCode);
    }
}
