/*
 * Receives notice before a change, after it finishes, and when data loads.
 */
package app.core;

import com.evvania.antivirus.gui.QuarantineOperation;

public interface QuarantineListener {
    public void onBeforeChange();

    public void onOperationDone(QuarantineOperation operation, boolean success);

    public void onDataLoaded();
}
