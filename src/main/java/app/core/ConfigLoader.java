/*
 * Loads a named source into a ServerConfig, and defines the integer mode values.
 */
package app.core;

public interface ConfigLoader {

    Integer MODE_ON = 1;

    Integer MODE_OFF = 0;

    ServerConfig load(String fileName);
}
