/*
 * Runnable that hands a prepared result to the collector's callback. ResponseCollector posts it to
 * DeviceInfoHelper.mainHandler with its code-3 result.
 */
package app.core;

class FailurePoster implements Runnable {
    final AdLoadResult result;
    final ResponseCollector collector;

    FailurePoster(ResponseCollector collector, AdLoadResult result) {
        this.collector = collector;
        this.result = result;
    }

    @Override
    public void run() {
        this.collector.callback.僅輸入原文(this.result);
    }
}
