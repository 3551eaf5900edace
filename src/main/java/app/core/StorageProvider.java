/*
 * Hands out the TaskRepository that ReminderDispatcher mirrors store changes into.
 */
package app.core;

public interface StorageProvider {
    TaskRepository repository();
}
