/*
 * A Cancelable with no state whose instances act as router keys; cancel does nothing.
 */
package app.core;

public class ServiceProxy implements Cancelable {
    public ServiceProxy(ResultHandler2 serviceHandler) {
    }

    @Override
    public void cancel() {

    }
}
