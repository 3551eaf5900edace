package app.core;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;

/**
 * The main screen's listener for database update results: when an update fails for lack of a
 * connection it shows the no-connection dialog, as the update menu button does before it starts
 * one. Other events are ignored.
 */
public final class BasesUpdateListener implements EventHandler<AntivirusEventResult> {
    private final MainScreenController host;

    private BasesUpdateListener(MainScreenController host) {
        this.host = host;
    }

    /**
     * Runs on the main thread of the host activity, as EventHandlerImpl does.
     */
    public static EventHandler<AntivirusEventResult> create(MainScreenController host) {
        return MainThreadDispatcher.of(host.getHost(), new BasesUpdateListener(host));
    }

    @Override
    public void handle(AntivirusEventResult event) {
        if (event.getValue() == AntivirusEventType.BasesUpdateFailed
                && event.getBasesUpdateError() == AntivirusUpdateError.NoConnection) {
            NetworkHelper.addListener(host.getHost().getSupportFragmentManager(),
                    com.evvania.hero.R.string.str_dbupdate_internet_connection);
        }
    }
}
