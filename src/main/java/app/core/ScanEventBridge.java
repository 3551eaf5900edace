/*
 * Adapts scanner callbacks to an EventBus. Each callback except onFileProcessed wraps its argument
 * in the matching AntivirusEventType event and publishes it. A virus detection travels as a
 * StringPair of name and virus, and onFileProcessed publishes nothing.
 */
package app.core;

import com.evvania.antivirus.AntivirusEventType;

public final class ScanEventBridge implements ScanListener {
    private final EventBus listener;

    /**
     * Every event from this bridge goes to this one bus instance.
     */
    public ScanEventBridge(EventBus EventBus) {
        listener = EventBus;
    }

    @Override
    public void onScanStarted() {
        listener.publish(AntivirusEventType.ScanStarted.newEvent());
    }

    @Override
    public void onProgressCalculated(int objectCount) {
        listener.publish(AntivirusEventType.ScanProgressCalculated.newEvent(objectCount));
    }

    @Override
    public void onFileScanStarted(String name) {
        listener.publish(AntivirusEventType.ScanStartedForFile.newEvent(name));
    }

    @Override
    public void onFileProcessed(int Index) {
    }

    @Override
    public void onProgressChanged(int progress) {
        listener.publish(AntivirusEventType.ScanProgressChanged.newEvent(progress));
    }

    @Override
    public void onObjectCountChanged(int jj) {
        listener.publish(AntivirusEventType.ScanObjectCountChanged.newEvent(jj));
    }

    @Override
    public void onVirusDetected(String name, String virus) {
        // The name comes first in the pair and the virus string second.
        listener.publish(AntivirusEventType.ScanVirusDetected.newEvent(new StringPair(name, virus)));
    }

    @Override
    public void onScanFinished(int status) {
        listener.publish(AntivirusEventType.ScanFinished.newEvent(status));
    }
}
