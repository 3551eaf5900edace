package app.core;

/**
 * Receives MonitorEvent instances one at a time through accept.
 */
public interface EventHandler {

	public int size();

	public boolean accept(final MonitorEvent event);

}
