/*
 * Serializable base class whose constructor hands all setup to the subclass's init method.
 */
package com.norsavia.shared;

import android.content.Context;

import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.Serializable;

public abstract class GeneralSettingsStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract void init(Context context, ServiceStateStorage serviceStateStorage);

    /**
     * init runs here, before any subclass field initializers or constructor body.
     */
    public GeneralSettingsStorage(Context context, ServiceStateStorage serviceStateStorage) {
        init(context, serviceStateStorage);
    }
}
