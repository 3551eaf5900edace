package com.dorrarex.components.ipm;

import java.io.Serializable;

/**
 * A scheduled change of one content's message: shown (activated) or taken back, at the time the
 * schedule keys it under.
 */
public class IpmMessageState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean activated;
    private final String newsId;

    public IpmMessageState(boolean activated, String newsId) {
        this.activated = activated;
        this.newsId = newsId;
    }

    public boolean isActivated() {
        return this.activated;
    }

    public String getNewsId() {
        return this.newsId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IpmMessageState)) {
            return false;
        }
        IpmMessageState that = (IpmMessageState) o;
        return this.activated == that.activated
                && (this.newsId == null ? that.newsId == null : this.newsId.equals(that.newsId));
    }

    @Override
    public int hashCode() {
        return (this.newsId == null ? 0 : this.newsId.hashCode()) * 2 + (this.activated ? 1 : 0);
    }
}
