/*
 * Wraps an AntiSpamStorage reference in the Enumeration interface, but hasMoreElements returns
 * false and nextElement goes through nextItem, which throws NoSuchElementException, so callers
 * must check hasMoreElements before asking for an element.
 */
package app.core;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;

import java.util.Enumeration;
import java.util.NoSuchElementException;

// An enumeration that never has any elements.
public class AntiSpamItemEnumeration implements Enumeration {
    final AntiSpamStorage storage;

    public AntiSpamItemEnumeration(AntiSpamStorage storage) {
        this.storage = storage;
    }

    @Override
    public Object nextElement() {
        return nextItem();
    }

    @Override
    public boolean hasMoreElements() {
        return false;
    }

    public AntiSpamItem nextItem() {
        throw new NoSuchElementException();
    }
}
