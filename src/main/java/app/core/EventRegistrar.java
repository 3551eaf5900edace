package app.core;

public class EventRegistrar {

    /**
     * Stops the running scan once a bases update ends as expired, updated or already latest. Other
     * states are ignored.
     */
    static final class BasesUpdateHandler implements EventHandler<AntivirusEventResult> {
        private BasesUpdateHandler() {
        }

        @Override
        public void handle(AntivirusEventResult event) {
            switch (event.getEventType()) {
                case BasesExpired:
                case BasesUpdated:
                case BasesAlreadyLatest:
                    ProtectionServiceImpl.getInstance().stopScan();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Each call subscribes a new handler, so repeated calls stop the scan once per handler.
     */
    public void registerListeners(EventBus eventBus) {
        eventBus.subscribe(AntivirusEventResult.class, new BasesUpdateHandler());
    }
}
