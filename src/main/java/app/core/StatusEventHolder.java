/*
 * Wraps a PPStatusEventType by passing it to Holder's constructor.
 */
package app.core;

import com.evvania.privacyprotection.PPStatusEventType;

public class StatusEventHolder extends Holder<PPStatusEventType> {

	public StatusEventHolder( PPStatusEventType event ){
		super( event );
	}
}
