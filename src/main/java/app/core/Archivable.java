package app.core;

/**
 * Receives MonitorEvent instances one at a time through accept; size() orders the handlers.
 */
public interface Archivable {

	public int size();

	public boolean accept(final MonitorEvent event);

}
