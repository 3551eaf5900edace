package app.core;

/**
 * The second factory of caching tasks that an ad session holds, beside DefaultTaskFactory; nothing
 * in the tree asks it for a task yet.
 */
public class ProbeFactory {
}
