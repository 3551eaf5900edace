package app.core;

/**
 * One end of an engine remoting connection: a manager of streams or a session over one stream.
 */
public interface Connection {
}
