package app.core;

import java.util.List;

/**
 * Works through the ad networks of a mediation response until one fills the request.
 */
public interface ListProcessor {
    AdResponseHolder run(List<ArticleEntry> networks);

    void clear();
}
