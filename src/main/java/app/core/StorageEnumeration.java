/*
 * Enumeration over an anti-spam storage that always looks empty. hasMoreElements returns false,
 * and nextElement and nextItem throw NoSuchElementException, as the Enumeration contract requires
 * for an empty sequence. This class does not read the storage.
 */
package app.core;

import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StorageEnumeration implements Enumeration {
    final AntiSpamStorage storage;

    public StorageEnumeration(AntiSpamStorage storage) {
        this.storage = storage;
    }

    @Override // java.util.Enumeration
    public Object nextElement() {
        return nextItem();
    }

    @Override // java.util.Enumeration
    public boolean hasMoreElements() {
        return false;
    }

    public AntiSpamItem nextItem() {
        throw new NoSuchElementException();
    }
}
