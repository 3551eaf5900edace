/*
 * Static, non-instantiable entry point that returns the description the shared SignatureBaseLookup
 * gives for a threat classification string.
 */
package com.norsavia.antivirus.info;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.SignatureBaseLookup;

@PublicAPI
public final class ThreatDescription {
    private ThreatDescription() {
    }

    private static SignatureBaseLookup descriptionSource = SignatureBaseLookup.getInstance();

    public static String getThreatDescription(String classification) {
        return descriptionSource.lookup(classification);
    }
}
