package app.core;

import ae.cydetia.xml.bind.ValidationEvent;

/**
 * Adds no members; it lets ValidationEvent be referred to under this name.
 */
public interface ValidationEventAlias extends ValidationEvent
{
}
