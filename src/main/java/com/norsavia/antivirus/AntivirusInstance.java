/*
 * Gives static access to the Antivirus returned by AntivirusImpl.getInstance; the private
 * constructor keeps this holder class from being instantiated.
 */
package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.AntivirusImpl;

@PublicAPI
public final class AntivirusInstance {
    private AntivirusInstance() {}

	public static Antivirus getInstance() {
        return AntivirusImpl.getInstance();
	}
}
