/*
 * Registers feature classes and enables, disables, fetches or disables all features by name. The
 * boolean results report whether the call succeeded or changed anything.
 */
package app.core;

public interface FeatureManager {
	boolean enable(String name);
	boolean disable(String name);
	boolean register(Class<? extends Feature> cls);
	<P extends Named> P getFeature(String name);
	boolean disableAll();
}
