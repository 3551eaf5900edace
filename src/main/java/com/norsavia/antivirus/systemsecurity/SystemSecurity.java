package com.norsavia.antivirus.systemsecurity;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.SystemSecurityChecker;

@PublicAPI
public class SystemSecurity {


    private final SystemSecurityChecker mChecker;

    /**
     * Constructor
     *
     * @param context context
     */
    public SystemSecurity(Context context) {
        // Each SystemSecurity owns its own checker. The context given here is the one it uses.
        mChecker = new SystemSecurityChecker(context);
    }

    /**
     * Check system status and return object with status of checks
     *
     * @return checking result
     */
    public SystemSecurityCheckResult checkSystemSettings() {
        // Runs a fresh check on every call. Results are not cached here.
        return mChecker.check();
    }
}
