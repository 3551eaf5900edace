/*
 * Event type, extending XMLEvent, that yields a QName and an untyped Iterator.
 */
package ae.cydetia.xml.stream.events;

import java.util.Iterator;

import javax.xml.namespace.QName;

public abstract interface EndElement extends XMLEvent
{
  QName 難經本義();

  public abstract Iterator 僅輸入原文();
}
