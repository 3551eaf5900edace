package com.dorrarex.kts.antitheft;

/**
 * A portal request that could not be sent, kept to be sent again.
 */
public class RequestItem extends QueueItem {
    private static final long serialVersionUID = 1L;
    private final String api;
    private final String jsonData;
    private final String uniqueRequestId;

    public RequestItem(String api, String jsonData, String uniqueRequestId) {
        this.api = api;
        this.jsonData = jsonData;
        this.uniqueRequestId = uniqueRequestId;
    }

    public String getApi() {
        return this.api;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public String getUniqueRequestId() {
        return this.uniqueRequestId;
    }

    @Override
    public String getUniqueId() {
        return this.uniqueRequestId;
    }

    @Override
    public boolean isNetworkDependant() {
        return true;
    }
}
