/*
 * Callback interface with one method that is handed a newly created Thread.
 */
package app.core;

public interface ThreadCreationListener {
    void onThreadCreated(Thread thread);
}
