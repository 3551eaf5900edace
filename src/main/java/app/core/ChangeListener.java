/*
 * Single-method callback an observer implements to be told that a change happened.
 */
package app.core;

public interface ChangeListener {
	void notifyChanged();
}
