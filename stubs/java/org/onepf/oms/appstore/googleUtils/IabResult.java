package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in (see README, OpenIabHelper): the outcome of a billing call; response 0 is success.
 */
public class IabResult {
    public static final int OK = 0;
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return this.response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getResponse() {
        return this.response;
    }

    public String getMessage() {
        return this.message;
    }
}
