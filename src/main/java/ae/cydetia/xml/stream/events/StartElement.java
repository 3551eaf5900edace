/*
 * Extends XMLEvent with accessors for a QName, two raw Iterators and a NamespaceContext.
 */
package ae.cydetia.xml.stream.events;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

public abstract interface StartElement extends XMLEvent
{
	QName 難經本義();

	Iterator 僅輸入原文();

	Iterator 難經本義卷上();

	NamespaceContext 一難();
}
