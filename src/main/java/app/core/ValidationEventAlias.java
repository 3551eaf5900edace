/*
 * Gives the JAXB ValidationEvent type a second name here, adding nothing.
 */
package app.core;

import jakarta.xml.bind.ValidationEvent;

public interface ValidationEventAlias extends ValidationEvent
{
}
