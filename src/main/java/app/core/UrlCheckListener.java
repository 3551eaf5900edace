package app.core;

import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;

public interface UrlCheckListener {
    void onUrlChecked(String url);

    void onUrlResult(String url, UrlCheckerClientEnum client, UrlInfo info);
}
