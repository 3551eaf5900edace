package ae.cydetia.xml.stream;

/**
 * Where an XML event stands in its document (the streaming XML API, under the tree's renamed root).
 * The tree only hands it on from XMLEvent; no member of it is called.
 */
public interface Location {
}
