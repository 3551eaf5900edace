/*
 * Abstract base for clipboards whose subclasses get a null clipboard name.
 */
package app.core;

import java.awt.datatransfer.Clipboard;

public abstract class BaseClipboard extends Clipboard {

    protected BaseClipboard() {
        super(null);
    }

}
