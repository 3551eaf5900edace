package app.core;

import android.app.Dialog;

/** Builds the dialog shown under an id. */
public interface DialogFactory {
    Dialog createDialog(int id);
}
