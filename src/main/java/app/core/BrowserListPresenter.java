/*
 * Contract for the browser setup presenters. A presenter is attached to the inflated screen first
 * and later receives the accessibility on or off state.
 */
package app.core;

import android.view.View;

public interface BrowserListPresenter
{
	void setEnabled(boolean enabled);

	void attachView(View view);
}
