package app.core;

/**
 * The name is the key FeatureManagerImpl stores each feature under.
 */
public interface Named {
	String getName();
}
