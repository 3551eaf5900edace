/*
 * Holds the action info that subclasses read when they build command results under the
 * ResultProvider2 contract.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;

public abstract class ActionCommandBase implements ResultProvider2 {

    protected ActionInfo actionInfo;

    protected ActionCommandBase(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

}
