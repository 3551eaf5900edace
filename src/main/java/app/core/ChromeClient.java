/*
 * Declares one callback that receives a string key together with a string payload.
 */
package app.core;

public interface ChromeClient {

    void accept(String key, String payload);
}
