/*
 * Declares the factory contract that builds a CallFilterControl from a state storage, a custom
 * filter and an Android context.
 */
package com.norsavia.antispam;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.shared.iface.ServiceStateStorage;

@PublicAPI
public interface CallFilterControlFactory {

    CallFilterControl create(ServiceStateStorage appDbManager,
                             CustomFilter filter,
                             Context context);
}
