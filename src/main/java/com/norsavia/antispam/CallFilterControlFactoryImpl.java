package com.norsavia.antispam;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.shared.iface.ServiceStateStorage;

import app.core.CallFilterManager;

/**
 * Default factory; every control it produces is a CallFilterManager.
 */
@PublicAPI
public class CallFilterControlFactoryImpl implements CallFilterControlFactory {

    /**
     * Creates instance of CallFilterControl
     * @param appDbManager    Application State Storage
     * @param filter          Custom filter
     * @param context         Android context
     * @return                {@link CallFilterControl}
     */
    @Override
    public CallFilterControl create(ServiceStateStorage appDbManager,
                                    CustomFilter filter,
                                    Context context) {
        // Each call returns a new instance; nothing is cached or shared between calls.
        return new CallFilterManager(appDbManager, filter, context);
    }
}
