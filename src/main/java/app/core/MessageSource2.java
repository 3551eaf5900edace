/*
 * Declares one method, getMessage, which returns a ScheduleStore.
 */
package app.core;

public interface MessageSource2 {
  ScheduleStore getMessage();
}
