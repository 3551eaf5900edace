/*
 * XML event contract that exposes its qualified name, namespace and local part.
 */
package app.core;

import ae.cydetia.xml.stream.events.XMLEvent;

import javax.xml.namespace.QName;

public interface QNamedXmlEvent extends XMLEvent {
    public QName getQName();

    public String getNamespace();

    public String getLocalPart();
}
