package app.core;

/**
 * It has no members and only carries the Marker type.
 */
public class EmptyMarker2 implements Marker {}
