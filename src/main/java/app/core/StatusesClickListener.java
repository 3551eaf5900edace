/*
 * Handles a click on the status bubble: it publishes the OpenStatuses event on the shared app bus,
 * then passes IssueLineTap to GA.
 */
package app.core;

import android.view.View;

import com.evvania.UiEventType;

class StatusesClickListener implements View.OnClickListener {
    final MainMenuFragment menu;

    StatusesClickListener(MainMenuFragment eh) {
        this.menu = eh;
    }

    @Override
    public void onClick(View v) {
        AppContext.getEventBus().publish(UiEventType.OpenStatuses.newEvent());
        com.google.android.apps.analytics.easytracking.GA.難經本義(com.google.android.apps.analytics.easytracking.GA.MainWindowActions.IssueLineTap);
    }
}
